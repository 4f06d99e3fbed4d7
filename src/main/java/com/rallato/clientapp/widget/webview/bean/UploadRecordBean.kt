/*
 * API result for an upload record; every field is nullable and defaults to null.
 */
package com.rallato.clientapp.widget.webview.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class UploadRecordBean(
    val state: Int? = null,
    val duration: Long? = null,
    val url: String? = null,
    val fileSize: Long? = null
) : IApiBean
