/*
 * Root of a filter panel's data: it holds the group list and answers questions about the current
 * selection. clone copies the root, then each group, and each group copies its items, so
 * getRealData can hand out an editable copy. isFilter, showTitle and findFirstFilterData each scan
 * filterGroupList in order and branch on the group's concrete type.
 */
package com.rallato.clientapp.common.widget.filterview

import checkable.ListHelper
import com.rallato.clientapp.common.widget.filterview.project.ProjectLevelTypeBean
import app.util4.StringUtils

/**
 * @Description: 筛选视图（父视图）数据
 */
abstract class IFilterViewData : IFilterView, Cloneable {
    /**
     * super.clone is Object.clone, a shallow copy, so the group list is rebuilt from cloned
     * groups; otherwise the copy and the original would share their groups.
     */
    public override fun clone(): Any {
        val cloned = super.clone() as IFilterViewData
        val list = mutableListOf<IFilterViewGroupData>()
        filterGroupList.forEach { list.add(it.clone()) }
        cloned.filterGroupList = list
        return cloned
    }

    /**
     * 获取显示数据
     */
    fun getRealData(): IFilterViewData {
        /** 是否需要复制新的数据 */
        return if (showOperation || isCopyData)  {
            clone() as IFilterViewData
        } else {
            // With no copy, any change made through the result also changes this instance.
            this
        }
    }

    /**
     * 是否有设置过筛选条件
     */
    fun isFilter(): Boolean {
        // The type checks run in sequence, so a group that matches an earlier check never reaches
        // a later one. The first group that passes its test returns true, and an empty list
        // returns false. An area group counts as filtered whenever isInit is false, whatever its
        // items hold.
        filterGroupList.forEach {
            if (it is SimpleProjectLevelFilterViewGroupBean) {
                if (
                    (!it.isInit && ListHelper.anyUnchecked(it.filterViewItemList))
                    || it.isDistrictSelect
                ) {
                    return true
                }
            } else if (it is SimpleProjectFilterViewGroupBean) {
                if (!it.isInit && ListHelper.anyUnchecked(it.filterViewItemList)) {
                    return true
                }
            } else if (it is SimpleFilterViewGroupBean) {
                if (!it.isInit && ListHelper.anyUnchecked(it.filterViewItemList)) {
                    return true
                }
            } else if (it is SimpleAreaFilterViewGroupBean) {
                if (!it.isInit) {
                    return true
                }
            } else {
                if (ListHelper.anyUnchecked(it.filterViewItemList)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 获取第一个选中标题
     */
    fun showTitle(): String? {
        if (showOperation || filterGroupList.isEmpty()) {
            return null
        }
        // Only the first group is read, and the title of its first item with cvhChecked set is
        // returned.
        filterGroupList[0].filterViewItemList.forEach {
            if (it.cvhChecked) {
                return it.filterTitleKey
            }
        }
        return null
    }

    /**
     * 获取第一个选中数据
     */
    fun findFirstFilterData(): IFilterViewItemData? {
        // An area group or a project-level group ends the scan with its helper's answer, even when
        // that answer is null. Other groups are passed over while ListHelper.firstOrNull finds
        // nothing in them.
        filterGroupList.forEach {
            if (it is SimpleAreaFilterViewGroupBean) {
                return findAreaSelectedData(it)
            } else if (it is SimpleProjectLevelFilterViewGroupBean) {
                return findProjectLevelSelectData(it)
            } else {
                val selected = ListHelper.firstOrNull(it.filterViewItemList)
                if (selected != null) {
                    return selected
                }
            }
        }
        return null
    }

    fun findAreaSelectedData(item: SimpleAreaFilterViewGroupBean): IFilterViewItemData? {
        val selected: IFilterViewItemData? = ListHelper.firstOrNull(item.filterViewItemList)
        val selectedProvince: IAreaFilterViewItemBean? = selected as? IAreaFilterViewItemBean
        if (selectedProvince != null) {
            var selectedCity: IAreaFilterViewItemBean? =
                selectedProvince.subItemData?.let { ListHelper.firstOrNull(it) }
            // When secondHandleClick returns true for the city, the city is dropped, which also
            // leaves selectedDistrict null. The result is the district if there is one, else the
            // city, else the province.
            if (selectedCity != null && item.secondHandleClick.invoke(selectedCity)) {
                selectedCity = null
            }
            var selectedDistrict: IAreaFilterViewItemBean? =
                selectedCity?.subItemData?.let { ListHelper.firstOrNull(it) }
            if (selectedDistrict != null && item.thirdHandleClick.invoke(selectedDistrict)) {
                selectedDistrict = null
            }
            return selectedDistrict ?: selectedCity ?: selectedProvince
        }
        return selected
    }

    private fun findProjectLevelSelectData(item: SimpleProjectLevelFilterViewGroupBean): IFilterViewItemData? {
        if (item.isDistrictSelect) {
            return ProjectLevelTypeBean(StringUtils.orDefault(item.districtName, "区级"), StringUtils.orDefault(item.districtId, ""))
        }
        return ListHelper.firstOrNull(item.filterViewItemList)
    }
}
