/*
 * Contract for the root data of one filter tab: name, check state, layout weight, group list and
 * bottom operations. showOperation and isCopyData decide whether IFilterViewData.getRealData hands
 * out a clone, and showOperation also makes showTitle return null.
 */
package com.rallato.clientapp.common.widget.filterview

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * @Description: 筛选视图（父视图）数据接口
 */
interface IFilterView : IApiBean {
    /** 是否需要网络请求 */
    var needReqData: Boolean

    /** 是否勾选 */
    var checked: Boolean

    /** 名称 */
    var name: String

    /** 权重 */
    var viewWeight: Float

    /** 分组类型返回值 */
    var groupTypeStr: String?

    /**
     * 子筛选视图集合
     */
    var filterGroupList: List<IFilterViewGroupData>

    /**
     * 是否需要显示操作选项（比如重置、筛选确定等选项）
     */
    var showOperation: Boolean

    var trademarkFilterType: Boolean

    /**  底部操作视图 */
    var bottomOpBean: BottomOpBean?

    var isCopyData: Boolean

    var isNeedResetRefreshTitle: Boolean

    var isUpdateTitle: Boolean
}
