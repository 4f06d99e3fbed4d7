package com.ixvavik.plugin

/**
 * Result of opening a document in the TBS reader plugin: [code] 0 on success, a negative code with
 * [msg] otherwise. The plugin calls it through reflection, so the shape must stay as it is.
 */
fun interface TbsReadResultCallBack {
    fun result(code: Int, msg: String?)
}
