package com.calnorix.aliyunmedaillib.player.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * The getAliYunVod answer: temporary STS credentials the player plays private videos with.
 */
class AliYunAccessModel(
    var accessKeyId: String? = null,
    var accessKeySecret: String? = null,
    var securityToken: String? = null
) : IApiBean
