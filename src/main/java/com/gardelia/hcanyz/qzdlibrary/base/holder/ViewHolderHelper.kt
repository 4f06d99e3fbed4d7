package com.gardelia.hcanyz.qzdlibrary.base.holder

import gp.QzdContext

/**
 * @describe : holder 中的辅助类
 *
 * @param qzdContext context 上下文
 *
 */
data class ViewHolderHelper(
    val qzdContext: QzdContext? = null,
)
