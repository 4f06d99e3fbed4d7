package com.rallato.clientapp.main.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * description 隐私协议 ，用户协议，使用常见问题配置
 */
data class AgreementConfig(
    val agreementContent: String,
    val agreementName: String,
    val agreementUrl: String,
    val description: String,
    val id: Int,
    val platform: Int,
    val releaseUser: String,
    val updateMethod: Int,
    val updateTime: String,
    val version: String
) : IApiBean
