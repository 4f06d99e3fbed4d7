/*
 * One hot-search entry, with its display text, ordering, heat, status, search type and top-pin
 * position. The nested wrapper carries a list of entries.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 热搜实体类
 */
class HotSearchBean : IApiBean {

    /**
     * Wrapper whose data is the list of hot-search entries.
     */
    class HotSearchWrapperBean(override var data: List<HotSearchBean>) : BeanList<HotSearchBean>()

    var id: String? = null

    // 搜索内容
    var searchName: String = ""

    // 排序值
    var orderField: Int? = null

    // 搜索热度
    var searchNumber: String? = null

    //状态：1-启用，2-删除
    var status: Int? = null

    //搜索类型：1-内容搜索，2-口令搜索
    var searchType: Int? = null

    //顶部优先级：-1-普通，1-第一位，2-第二位
    var firstTop: Int? = -1


}
