package com.rallato.clientapp.common.widget.filterview

import android.util.ArrayMap
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import filter.nav.FilterNavGroup
import kotlin.Triple

/**
 * @Description: 筛选视图（多功能）数据ViewModel
 */
class FilterViewModel : ViewModel() {
    /**
     * 地区/专利状态顶部筛选项根结点
     */
    val mainFilterData = MutableLiveData<IFilterViewData?>()

    /**
     * 地区/专利状态顶部筛选项
     */
    val sideFilterData = MutableLiveData<IFilterViewData?>()

    /**
     * 地区/专利状态顶部筛选项
     */
    val topFilterData = MutableLiveData<IFilterViewData?>()

    /**
     * The tab whose options must be fetched, as the filter binder reads it.
     */
    val selectedFilterData: MutableLiveData<IFilterViewData?> get() = sideFilterData

    /**
     * 左侧类型列表选中数据
     */
    val selectedOption = MutableLiveData<FilterNavGroup?>()

    /**
     * 地区（主体）顶部三tab数据
     */
    val keyedSelection = MutableLiveData<Pair<String, FilterNavGroup?>>()

    /**
     * 更多筛选视图
     */
    val secondaryFilterData = MutableLiveData<IFilterViewData?>()

    /**
     * 更多筛选视图
     */
    val extraFilterData = MutableLiveData<IFilterViewData?>()

    /**
     * 二次确定筛选视图
     */
    val confirmFilterData = MutableLiveData<IFilterViewData?>()

    /**
     * 浮动菜单behavior跟随View
     */
    val anchorView = MutableLiveData<View?>()

    /**
     * 申请人
     */
    val applicantData = MutableLiveData<PatentApplicantLiveData?>()

    /**
     * 附加参数集合
     */
    val paramMap = MutableLiveData<ArrayMap<String, Any>?>()

    /**
     * 筛选结果，是否已筛选
     */
    var filterResult = MutableLiveData<Triple<List<String>, List<IFilterViewItemData>, Boolean>>()
}
