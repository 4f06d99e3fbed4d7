/*
 * Binds an EnterpriseObservationData item to a region map card: it shows a loading state, or the
 * map bitmaps, filter labels, four company counters and a title. update works out the parent and
 * current region from the request JSON. It also consumes one-shot selection flags from that JSON
 * to send a click event. The listeners set in initListener read the currently bound mData, so they
 * always act on the last bound item. Counter and "more" taps open report URLs, filter and back
 * taps call callbacks on the data, and map taps show or hide a count label.
 */
package com.rallato.clientapp.home.recommend.mapregion

import android.view.View
import android.view.ViewGroup
import app.router2.openWebPage
import com.rallato.clientapp.home.map.view.RegionMapLayout
import com.rallato.clientapp.home.map.view.ShuffleTextView
import recommend.mapstyle.isCityOrSpecialRegion
import recommend.mapstyle.isSpecialRegion
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.tencent.mars.xlog.Log
import observation.EnterpriseObservationData
import org.json.JSONObject

class RegionMapViewHolder(parent: ViewGroup, layout: RegionMapLayout) :
    BaseViewHolder<EnterpriseObservationData>(parent, layout) {
    private val mapLayout: RegionMapLayout = layout
    private val companyShuffleView: ShuffleTextView = mapLayout.companyShuffleView
    private val increaseShuffleView: ShuffleTextView = mapLayout.increaseShuffleView
    private val cancelShuffleView: ShuffleTextView = mapLayout.cancelShuffleView
    private val ipoShuffleView: ShuffleTextView = mapLayout.ipoShuffleView

    private val mapRegion = mapLayout.mapRegion
    private val mapView = mapRegion.mapView

    override fun update(
        data: EnterpriseObservationData,
        payloads: MutableList<Any>
    ) {
        super.update(data, payloads)
        Log.d("RegionMapViewHolder", "reqParam:${data.reqParam}")

        // While loading, the method returns before anything else is touched, so the map, counters
        // and labels keep their previous values.
        if (data.isLoading) {
            // 加载中状态
            mapLayout.showLoading()
            return
        }

        mapLayout.hideLoading()

        // The first element is the parent region, and it is blank only in the nationwide case ("",
        // "全国"), so allProvince is true just for the national view.
        val (city, province) = resolveRegionPair(data.reqParam)
        val allProvince = city.isBlank()
        // The flag passed here is true for the national view or when the current region is "海南省".
        mapRegion.showPreRegion(
            city, allProvince || province == "海南省"
        )
        mapView.run {
            regionList = data.regionData.regionList
            setBitmaps(data.mapBitmap, data.regionBitmap, allProvince)
        }

        mapLayout.provinceBtn.textTv.text = data.areaName ?: "全国"
        mapLayout.businessBtn.textTv.text = data.industryName ?: "全部行业"

        // When overviewModel is null, the counters keep the numbers they showed before.
        data.reportData.overviewModel?.apply {
            companyShuffleView.setNumber(current_company_num)
            increaseShuffleView.setNumber(new_company_num)
            cancelShuffleView.setNumber(close_company_num)
            ipoShuffleView.setNumber(list_company_num)
        }

        //app首页-推荐地区企业发展报告（底部）
        data.reqParam.run {
            // remove returns the removed value, so this both reads and clears the flag, and
            // rebinding the same data does not send the event again. If both flags are set, only
            // the address flag is consumed on this pass.
            if (remove("isSelectAddress") == true) {
                trackButtonClick("地区筛选")
            } else if (remove("isSelectIndustry") == true) {
                trackButtonClick("行业筛选")
            }
        }

        mapLayout.titleTv.text = data.title

    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        mapLayout.provinceBtn.setOnClickListener {onProvinceBtnClick()}
        mapLayout.businessBtn.setOnClickListener {onBusinessBtnClick()}
        companyShuffleView.setOnClickListener { onCurrentCompanyClick() }
        increaseShuffleView.setOnClickListener { onNewCompanyClick() }
        cancelShuffleView.setOnClickListener { onCloseCompanyClick() }
        ipoShuffleView.setOnClickListener { onListCompanyClick() }
        mapLayout.moreTv.setOnClickListener { onMoreClick() }
        mapRegion.backBtn.setOnClickListener { onBackBtnClick() }
        mapView.clickCallback = { region, clickPoint ->
            if (region == null) {
                mapRegion.hideCompanyCountLabel()
            } else {
                val regionId = region.id
                val regionName = region.name
                Log.d("RegionMapViewHolder", "clickMap region:$regionId name:$regionName")
                // The label is shown only when onRegionClick exists and returns false; if it is
                // missing or returns true, nothing is drawn.
                if (mData?.onRegionClick?.invoke(regionId,regionName) == false) {
                    mData?.reportData?.overviewModel?.let { overviewModel ->
                        mapRegion.showCompanyCountLabel(
                            region,
                            overviewModel.current_company_num,
                            clickPoint
                        )
                    }
                }
            }
        }
    }

    private fun onProvinceBtnClick() {
        // The filter callback gets 0 for the region button and 1 for the industry button (see
        // onBusinessBtnClick).
        mData?.onFilterClick?.invoke(0)
    }

    private fun onBusinessBtnClick() {
        mData?.onFilterClick?.invoke(1)
    }

    private fun onBackBtnClick() {
        mData?.onBackClick?.invoke()
    }

    private fun onCurrentCompanyClick() {
        openReportUrl(mData?.reportData?.overviewModel?.current_company_url)
    }

    private fun onNewCompanyClick() {
        openReportUrl(mData?.reportData?.overviewModel?.new_company_url)
    }

    private fun onCloseCompanyClick() {
        openReportUrl(mData?.reportData?.overviewModel?.close_company_url)
    }

    private fun onListCompanyClick() {
        openReportUrl(mData?.reportData?.overviewModel?.list_company_url)
    }

    private fun onMoreClick() {
        openReportUrl(mData?.reportData?.overviewModel?.more_url)
    }

    private fun openReportUrl(url: String?) {
        // A null URL opens nothing and sends no tracking event.
        url?.let {
            mContext.openWebPage(url, null)
            //app首页-推荐地区企业发展报告（底部）
            trackButtonClick("查看报告")
        }
    }

    private fun trackButtonClick(name: String) {
        // Fills the event with fixed module, page and sign fields plus the given button name, then
        // passes it to SensorsTracker.
        SC_EVENT_00079().run {
            buttonName = name
            moduleName = "推荐-区域企业发展报告"
            pageTitle = "APP首页"
            pageName = RegionMapViewHolder::class.java.simpleName
            requirement_id = "678"
            track_sign =
                "ageneral.b2090.c4663.d5731.click.SC_EVENT_00079"
            SensorsTracker.track(this)
        }
    }

    /**
     * @param param 地区配置参数对象
     * @return Pair<上级地区，当前地区>
     */
    private fun resolveRegionPair(param: JSONObject): Pair<String, String> {
        // optString yields "" for a missing key, which is why blank checks suffice. Example:
        // provinceName P, cityName C and distName D give (C, D); without D they give (P, C) unless
        // P is special.
        val distName = param.optString("distName")
        val cityName = param.optString("cityName")
        // 有区，使用城市和区
        if (distName.isNotBlank()) {
            return Pair(cityName, distName)
        }
        val provinceName = param.optString("provinceName")
        if (cityName.isNotBlank()) {
            // When the province counts as a special or city-level region, the city is skipped and
            // the result falls through to the province level below.
            if (!isSpecialRegion(provinceName) && !isCityOrSpecialRegion(provinceName)) {
                return Pair(provinceName, cityName)
            }
        }
        if (provinceName.isNullOrBlank()) {
            // 选了全国
            return Pair("", "全国")
        }

        // 选了省份
        return Pair("全国", provinceName)

    }
}
