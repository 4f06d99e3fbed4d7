/*
 * Home filter payload for patent search: a nav group that stays null until set, and a type list
 * that starts empty.
 */
package com.rallato.clientapp.rallato.patent.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.rallato.trademark.search.bean.TradeTypeBean
import filter.nav.FilterNavGroup

/**
 * 专利检索首页筛选数据 bean
 * */
class PatentSearchHomeFilterWrapBean : IApiBean{
    var navGroupBean: FilterNavGroup? = null
    var listBean: MutableList<TradeTypeBean> = ArrayList()
}
