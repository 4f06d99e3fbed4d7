/*
 * Holds one page of expert records plus paging counters; pages and records have no defaults, so
 * every caller must pass them.
 */
package com.rallato.clientapp.me.mvvm.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import mehome.HomeCard

/**
 * 专家页面数据
 */
data class MeHomeExpertBean(
    val current: Int = 0,
    val pages: Int,
    val records: List<MeExpertBean>,
    val size: Int = 0,
    val total: Int = 0,
    val expansion: Int = 0
) : HomeCard, IApiBean {

    /**
     * The payload is one page object rather than a list, so Wrapper extends Bean.
     */
    class Wrapper(data: MeHomeExpertBean) : Bean<MeHomeExpertBean>() {
        override var data: MeHomeExpertBean = data
    }

}
