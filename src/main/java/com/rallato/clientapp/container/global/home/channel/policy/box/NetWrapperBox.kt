package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.Bean

/**
 *  接口返回的 Bean，data 是 WrapperBox
 */
class NetWrapperBox(
    override var data: WrapperBox
) : Bean<WrapperBox>()
