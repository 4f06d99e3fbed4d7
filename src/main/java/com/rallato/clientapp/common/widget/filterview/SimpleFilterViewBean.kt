package com.rallato.clientapp.common.widget.filterview

/**
 * @desc 筛选结果bean
 */

data class SimpleFilterViewBean (
    override var name: String,  //名称

    override var needReqData: Boolean = false,  //是否需要刷新数据

    override var checked: Boolean = false,   //是否选中

    override var showOperation: Boolean = true,   //是否需要显示底部操作栏

    override var isUpdateTitle: Boolean = false,   //是否点击更新标题

    override var isCopyData: Boolean = false,   //是否拷贝了数据

    override var filterGroupList: List<IFilterViewGroupData>,   //筛选组数据

    override var isNeedResetRefreshTitle: Boolean = false, //是否需要重置刷新标题

    override var viewWeight: Float = 1f,  // 视图权重

    var isNeedMarkColor: Boolean = false,  //是否需要标记颜色

    override var trademarkFilterType: Boolean = false,  //是否是商标的筛选类型

    override var groupTypeStr: String? = null,  //筛选 组类型

    override var bottomOpBean: BottomOpBean? = null   //底部操作 bean 类


) : IFilterViewData()
