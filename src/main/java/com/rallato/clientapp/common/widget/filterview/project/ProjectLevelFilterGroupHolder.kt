/*
 * Displays one project-level filter group: a location title for the current province and city, a
 * district row with its own checkbox, and an inner FilterGroupHolder that renders the selectable
 * level items. All state lives in the SimpleProjectLevelFilterViewGroupBean held as mData. Clicks
 * and local broadcasts change that bean and then call update, which redraws everything from it.
 * Picking the district clears every item check, and checking an item clears the district flag, so
 * the two stay mutually exclusive. initView registers a LocalBroadcastManager receiver that
 * onViewDetachedFromWindow unregisters, and a broadcast is only acted on when its tag equals the
 * bean's mBroadcastTag.
 */
package com.rallato.clientapp.common.widget.filterview.project

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import filter.nav.FilterGroupMetaDataExtData

import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.common.RouteUrls
import com.rallato.clientapp.common.widget.filterview.FilterGroupHolder
import com.rallato.clientapp.common.widget.filterview.FilterViewInnerModel
import com.rallato.clientapp.common.widget.filterview.IFilterViewGroupData
import com.rallato.clientapp.common.widget.filterview.SimpleProjectLevelFilterViewGroupBean
import com.rallato.clientapp.vendor.citypicker.bean.ProvinceBean
import com.rallato.clientapp.vendor.citypicker.bean.RegionBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

import app.util4.TextHelper
import app.util4.orDefault
import util.shortToastIfNotEmpty
import app.util4.toStringOr
import app.listitem2.holderViewModel
import app.city.CityDataSource
import constants.IntentKeys

class ProjectLevelFilterGroupHolder(
    parent: ViewGroup,
    layoutId: Int,
    viewHelper: FilterGroupMetaDataExtData
) : BaseViewHolder<IFilterViewGroupData>(parent, layoutId) {
    companion object {}

    /**
     * 当前所在城市
     */
    lateinit var locationLly: LinearLayout

    /**
     * 定位icon
     */
    lateinit var locationIv: ImageView

    /**
     * 所在位置
     */
    lateinit var titleTv: TextView

    /**
     * 管理员已设置
     */
    lateinit var setTv: TextView

    /**
     * 市辖区
     */
    lateinit var selectCb: CheckBox

    /**
     * 市辖区
     */
    lateinit var districtTv: TextView

    /**
     * 市辖区
     */
    lateinit var districtLly: LinearLayout

    /**
     * 筛选内容
     */
    lateinit var container: FrameLayout

    /**
     * 筛选数据
     */
    private var viewHelper: FilterGroupMetaDataExtData? = viewHelper

    /**
     * Views must be bound before the receiver is created, because its handlers call update, which
     * writes to them.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        locationLly = rootView.findViewById(R.id.location_lly)
        locationIv = rootView.findViewById(R.id.location_iv)
        titleTv = rootView.findViewById(R.id.title_tv)
        setTv = rootView.findViewById(R.id.set_tv)
        selectCb = rootView.findViewById(R.id.cb_select)
        districtTv = rootView.findViewById(R.id.district_tv)
        districtLly = rootView.findViewById(R.id.district_lly)
        container = rootView.findViewById(R.id.fl_level_container)

        filterReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Assumes the bound data is a SimpleProjectLevelFilterViewGroupBean; any other
                // IFilterViewGroupData makes this cast throw.
                val b = mData as SimpleProjectLevelFilterViewGroupBean
                b.isInit = false
                // A missing tag reads as -1, so such broadcasts are ignored unless mBroadcastTag
                // is also -1. The tag check lets several holders listen for the same action names
                // without reacting to each other's broadcasts.
                val typ = intent.getIntExtra("tag", -1)
                if (b.mBroadcastTag == typ) {
                    when (intent.action) {
                        "project_level_filter_district" -> {
                            var regionBean =
                                intent.getSerializableExtra(IntentKeys.REGION_BEAN) as RegionBean?
                            b.isDistrictSelect = true
                            b.districtId = regionBean?.areaId.toString()
                            b.districtName = regionBean?.areaName.toString()
                            // Selecting the district excludes the level items, so every item is
                            // unchecked before redrawing.
                            b.filterViewItemList.forEach {
                                it.cvhChecked = false
                            }
                            update(b, mutableListOf())
                            val viewModel = holderViewModel(
                                this@ProjectLevelFilterGroupHolder,
                                FilterViewInnerModel::class.java
                            )
                            // Writing to dismissFilter on the FilterViewInnerModel obtained
                            // through holderViewModel notifies its observers; only the emission
                            // matters, not the empty value.
                            viewModel.dismissFilter.value = ""
                        }
                        "project_level_city_chang" -> {
                            // The province is looked up from the city code; if the lookup yields
                            // nothing, provinceId becomes an empty string and provinceName becomes
                            // null.
                            val provinceBean =
                                CityDataSource.findCityById(
                                    mContext,
                                    intent.getStringExtra("code") ?: ""
                                )
                            b.provinceId = (provinceBean?.first as ProvinceBean?)?.id.toStringOr("")
                            b.provinceName =
                                (provinceBean?.first as ProvinceBean?)?.name
                            b.currentCityId = intent.getStringExtra("code") ?: ""
                            b.currentCityName = intent.getStringExtra("name") ?: ""
                            // A city change resets the level selection to the first item, so three
                            // items end up checked, unchecked, unchecked; an empty list leaves
                            // nothing checked.
                            b.filterViewItemList.forEachIndexed { index, data ->
                                data.cvhChecked = index == 0
                            }
                            b.isDistrictSelect = false
                            update(b, mutableListOf())
                        }
                    }
                }
            }
        }
        // Both actions the receiver handles must be added here, or LocalBroadcastManager never
        // delivers them to it.
        val intentFilter = IntentFilter()
        intentFilter.addAction("project_level_city_chang")
        intentFilter.addAction("project_level_filter_district")
        LocalBroadcastManager.getInstance(mContext)
            .registerReceiver(filterReceiver as BroadcastReceiver, intentFilter)
    }

    override fun onViewDetachedFromWindow() {
        // Unregistering on detach stops broadcasts from reaching a holder that is off screen; the
        // receiver is still null if initView has not run.
        filterReceiver?.let {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(it)
        }
        super.onViewDetachedFromWindow()
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        locationLly.setOnClickListener {
            val item = mData as SimpleProjectLevelFilterViewGroupBean
            //重新定位区域
            if (item.isWzStaff) {
                RouteUrls.openCitySelect(
                    mContext,
                    item.mBroadcastTag,
                    item.currentCityName.orDefault(""),
                    item.currentCityId.orDefault("")
                )
            }
        }
        districtLly.setOnClickListener {
            val item = mData as SimpleProjectLevelFilterViewGroupBean
            item.isInit = false
            // A city id of "" or "0" counts as no city chosen, so the district cannot be picked
            // yet and a toast asks the user to switch city first.
            if (item.currentCityId.isEmpty() || item.currentCityId == "0") {
                mContext.shortToastIfNotEmpty("请先切换城市")
            } else {
                // The ids are parsed with toInt, so provinceId, currentCityId and districtId must
                // hold numeric text. For example, currentCityId "120" gives cityId 120, while a
                // non-numeric id throws NumberFormatException.
                val bean = RegionBean()
                item.provinceId?.apply {
                    bean.provinceId = this.orDefault("0").toInt()
                }
                bean.cityId = item.currentCityId.orDefault("0").toInt()
                //区域
                item.districtId?.apply {
                    bean.areaId = this.orDefault("0").toInt()
                }
                // With isDistrictSkip set, the address location screen opens with the built bean
                // and the tag. Otherwise the district is selected in place, the same way the
                // district broadcast does it, and dismissFilter is signalled.
                if (item.isDistrictSkip) {
                    RouteUrls.openAddressLocation(
                        mContext,
                        bean,
                        false,
                        item.mBroadcastTag
                    )
                } else {
                    item.isDistrictSelect = true
                    item.filterViewItemList.forEach {
                        it.cvhChecked = false
                    }
                    update(item, mutableListOf())
                    val viewModel = holderViewModel(
                        this@ProjectLevelFilterGroupHolder,
                        FilterViewInnerModel::class.java
                    )
                    viewModel.dismissFilter.value = ""
                }
            }
        }

    }


    /**
     * Kept so onViewDetachedFromWindow can unregister the same instance that initView registered;
     * it is null before initView runs.
     */
    private var filterReceiver: BroadcastReceiver? = null

    /**
     * Rebuilds the inner group on every call. The old views are removed, and a fresh
     * FilterGroupHolder is attached and fed the same bean. Then the title, the district state and
     * the location hint are refreshed.
     */
    @SuppressLint("SetTextI18n")
    override fun update(data: IFilterViewGroupData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        val b = (data as SimpleProjectLevelFilterViewGroupBean)
        container.removeAllViews()
        val h = FilterGroupHolder(
            container,
            R.layout.holder_project_filterview_group,
            viewHelper!!
        ) {
            //当前城市为空，则先重新定位
            if (b.currentCityId.isEmpty() || b.currentCityId == "0") {
                // No city chosen yet: the item is unchecked again through checkCallback, with
                // false as its second argument, and the lambda returns true.
                mContext.shortToastIfNotEmpty("请先重新定位位置")
                it.checkCallback.setChecked(false, false)
                return@FilterGroupHolder true
            } else {
                // Checking an item ends the district selection, which keeps the two exclusive, and
                // the lambda then returns false.
                b.isDistrictSelect = false
                updateSelectState(b.isDistrictSelect)
            }
            return@FilterGroupHolder false
        }
        // The inner holder shares this holder's mViewHolderHelper before it is attached and bound.
        h.mViewHolderHelper = mViewHolderHelper
        h.addSelf2ViewGroup(container)
        h.performUpdate(data)
        updateLocationTitle(
            b.provinceName.orDefault(""),
            b.currentCityName.orDefault("")
        )
        updateSelectState(b.isDistrictSelect)
        // Staff always see the locate icon and get the relocate prompt only when the city name is
        // blank. Other users see the icon hidden and the admin-set label when a city exists, or
        // the icon and the relocate prompt when it does not.
        if (b.isWzStaff) {
            locationIv.visibility = View.VISIBLE
            if (TextHelper.isBlank(b.currentCityName)) {
                setTv.text = "定位失败 重新定位"
            } else {
                setTv.text = ""
            }
        } else {
            if (!TextHelper.isBlank(b.currentCityName)) {
                locationIv.visibility = View.GONE
                setTv.text = "管理员已设置"
            } else {
                locationIv.visibility = View.VISIBLE
                setTv.text = "定位失败 重新定位"
            }
        }


    }

    /**
     * 更新
     */
    private fun updateSelectState(
        districtSelect: Boolean
    ) {
        // The checkbox mirrors the flag, and the district label turns bold while the district is
        // selected.
        selectCb.isChecked = districtSelect
        if (districtSelect) {
            districtTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            districtTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateLocationTitle(provinceName: String?, cityName: String?) {
        // A null city name leaves the title unchanged. A municipality shows only the city, and any
        // other city shows the province and city separated by a space, so "P" and "C" give "P C".
        cityName?.let {
            if (TextHelper.isMunicipality(it)) {
                titleTv.text = cityName
            } else {

                titleTv.text = "$provinceName $cityName"
            }
        }

    }
}
