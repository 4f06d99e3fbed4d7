/*
 * Holds a project-level filter group that carries the current city alongside the group fields,
 * with optional province and district selections kept in mutable body properties.
 */
package com.rallato.clientapp.common.widget.filterview

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 项目级别
 */
data class SimpleProjectLevelFilterViewGroupBean (

    var currentCityName:String,
    var currentCityId:String,
    override val name: String,//组名
    override val maxCheckCount: Int,
    override val checkedImmediately: Boolean,
    override val holderMetaData: HolderMetaData<IFilterViewGroupData, *>,
    override var filterViewItemList: List<IFilterViewItemData>,
    var keyNameStr: String = "",
    var isInit:Boolean = true
    ) : IFilterViewGroupData() {
    /**
     * These fields stay null, false or -1 until assigned, and as body properties they are left out
     * of equals, hashCode and copy.
     */
    var provinceId:String?=null
    var provinceName:String?=null
    var districtId:String?=null
    var districtName:String?=null
    var districtLevel:String?=null
    var isWzStaff:Boolean = false
    var isDistrictSelect:Boolean = false
    override var allCheck = false
    override var resetIsSelect = false
    var mBroadcastTag = -1
    var isDistrictSkip = true
}
