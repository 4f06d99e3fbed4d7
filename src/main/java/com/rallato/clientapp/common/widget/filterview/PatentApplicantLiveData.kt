package com.rallato.clientapp.common.widget.filterview

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * @Description: 专利的PickOn数据
 */
class PatentApplicantLiveData(var pickOnList: List<IFilterViewItemData>, var isCosedPop: Boolean = true) : IApiBean
