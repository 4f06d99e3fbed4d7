/*
 * Models one home-carousel banner: its API fields, some display-side fields and analytics hooks. A
 * caller passes UiData to injectUiData, and its title later becomes the pageName of the two
 * tracking events. clickReport sends the click event on every call, while showReportParams sends
 * the exposure event only once per instance, gated by reportCount. Equality and hashing rest on
 * the API ad fields alone.
 */
package com.rallato.clientapp.home.home.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver

import org.json.JSONObject

open class AdBannerBean : IApiBean, UiDataReceiver,
    PageOrdered {

    /**
     * 外层URL
     */
    var href: String? = null

    /**
     * 图片URL
     */
    var picImg: String? = null

    var advertsId: String? = null

    var productId: String? = null

    var advId: String? = null

    /**
     * 排序
     */
    var sort: Int? = null

    /**
     * 路由
     */
    var appPath: String? = null

    /**
     * 类型
     */
    var advType: Int? = null

    /**
     * 名称
     */
    var advName: String? = null

    var id: String? = null

    var advPositionName: String? = null

    var remarks: String? = null

    var adsLocationCode: String? = null

    var productTypeCode: String? = null

    var advPositionCode: String? = null

    var index: Int = 0

    var name: String? = null

    var type: String = ""

    var title: String? = ""

    var tag: String? = ""

    var url: String = ""

    override var pageOrder: Int = 0


    /**
     * Set only by injectUiData and null until then, in which case both events carry a null
     * pageName.
     */
    private var sensorUiInfo: UiData? = null


    /**
     * 曝光上报次数，仅在首次曝光时上报
     */
    open var reportCount: Int = 0


    /**
     * Compares only the fifteen fields from href to advPositionCode; index, name, type, title,
     * tag, url, pageOrder, the injected UiData and reportCount are ignored, so banners differing
     * only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so an AdBannerBean never equals an instance of a
        // subclass, even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as AdBannerBean

        if (href != other.href) return false
        if (picImg != other.picImg) return false
        if (advertsId != other.advertsId) return false
        if (productId != other.productId) return false
        if (advId != other.advId) return false
        if (sort != other.sort) return false
        if (appPath != other.appPath) return false
        if (advType != other.advType) return false
        if (advName != other.advName) return false
        if (id != other.id) return false
        if (advPositionName != other.advPositionName) return false
        if (remarks != other.remarks) return false
        if (adsLocationCode != other.adsLocationCode) return false
        if (productTypeCode != other.productTypeCode) return false
        if (advPositionCode != other.advPositionCode) return false

        return true
    }

    /**
     * Mixes the same fields as equals in the same order, so equal banners hash equally; each null
     * counts as 0. Example: with sort = 3 and every other field null, the result is 3 times 31 to
     * the ninth power, wrapped to Int range.
     */
    override fun hashCode(): Int {
        var result = href?.hashCode() ?: 0
        result = 31 * result + (picImg?.hashCode() ?: 0)
        result = 31 * result + (advertsId?.hashCode() ?: 0)
        result = 31 * result + (productId?.hashCode() ?: 0)
        result = 31 * result + (advId?.hashCode() ?: 0)
        result = 31 * result + (sort ?: 0)
        result = 31 * result + (appPath?.hashCode() ?: 0)
        result = 31 * result + (advType ?: 0)
        result = 31 * result + (advName?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (advPositionName?.hashCode() ?: 0)
        result = 31 * result + (remarks?.hashCode() ?: 0)
        result = 31 * result + (adsLocationCode?.hashCode() ?: 0)
        result = 31 * result + (productTypeCode?.hashCode() ?: 0)
        result = 31 * result + (advPositionCode?.hashCode() ?: 0)
        return result
    }

    /**
     * A later call replaces the earlier UiData.
     */
    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    /**
     * Open so subclasses can supply their own UiData; clickReport reads through this getter, while
     * showReportParams reads the field directly, so an override changes only the click event.
     */
    open fun getInjectUiData(): UiData? {
        return sensorUiInfo
    }

    /**
     * 点击上报0079
     */
    fun clickReport() {
        // No guard here, so each call sends another click event.
        SensorsTracker.track(SC_EVENT_00079().apply {
            pageName = getInjectUiData()?.title
            otherMsg = (JSONObject().apply {
                // A missing id or name becomes an empty string, so otherMsg always holds both
                // keys.
                put("ad_id", this@AdBannerBean.id ?: "")
                put("ad_name", this@AdBannerBean.name ?: "")
            }.toString())
            moduleName = "APP首页轮播图"
            pageTitle = "APP首页"
            track_sign = "ageneral.b2090.c2092.click.SC_EVENT_00079"
            requirement_id = "447"
        })
    }


    /**
     * 曝光上报0078
     */
    fun showReportParams() {
        // reportCount acts as a flag: the first call raises it from 0 to 1 and tracks, and later
        // calls see 1 and send nothing unless it is set back to 0. It is raised before tracking,
        // so a throwing track still leaves the banner marked.
        if (reportCount == 0) {
            reportCount++
            SensorsTracker.track(SC_EVENT_00078().apply {
                pageName = sensorUiInfo?.title
                pageTitle = "APP首页"
                otherMsg = (JSONObject().apply {
                    put("ad_id", this@AdBannerBean.id ?: "")
                    put("ad_name", this@AdBannerBean.name ?: "")
                }.toString())
                moduleName = "APP首页轮播图"
                track_sign = "ageneral.b2090.c2092.show.SC_EVENT_00078"
                requirement_id = "447"
            })
        }
    }

}
