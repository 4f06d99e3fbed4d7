/*
 * Data class for previewing a file by URL, name and type, plus a report button's text and URL.
 */
package com.rallato.clientapp.widget.webview.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class PreviewBean(
    var fileUrl: String?,
    var fileName: String?,
    var file_type: String?,
    var reportBtnText: String?,
    var reportBtnUrl: String?
):IApiBean
