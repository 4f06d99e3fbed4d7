package com.rallato.clientapp.upload

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 上传结果
 */
data class UploadResult(
    val fileName: String? = null,
    val fileUrl: String? = null
) : IApiBean
