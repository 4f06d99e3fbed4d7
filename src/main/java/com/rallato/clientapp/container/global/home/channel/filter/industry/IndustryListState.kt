/*
 * Models the outcome of loading the industry list: idle, a failed request, or loaded data. Because
 * the class is sealed, a when over it can cover every case.
 */
package com.rallato.clientapp.container.global.home.channel.filter.industry

import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.Industry

/**
 * 行业列表的状态。
 */
internal sealed class IndustryListState {
    class Idle : IndustryListState()

    /**
     * The request failed.
     */
    class Failed : IndustryListState()

    /** 携带行业数据 */
    class Loaded(val industries: List<Industry>) : IndustryListState()
}
