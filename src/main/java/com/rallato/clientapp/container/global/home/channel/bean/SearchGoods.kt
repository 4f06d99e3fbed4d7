/*
 * Search-result entry for a product that formats its price, highlights search keys in its name and
 * service points, and sends show and click events through SensorsTracker. The price text and the
 * unit are computed from price on first request and then cached. injectUiData supplies the UiData
 * whose subtitle, linkUrl, actionText and badge fill both events, so it should run before any
 * reporting. The show report can be limited to once per instance, while clicks are sent on every
 * call and may also go to GlobalSearchEventTracker.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.common.common.bean.formatAmount
import com.rallato.clientapp.common.common.bean.unitSuffix
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.GlobalSearchEventTracker
import app.search.channel.SearchGoodsHolders
import app.util4.StringUtils

data class SearchGoods(val cusGroupId: String? = null,
                       val goodsId: String? = null,
                       val goodsName: String? = null,
                       val images: String? = null,
                       val price: Double = 0.0,
                       val priceType: Int = 1,
                       val servicePoints: String? = null,
                       val shopDetailUrl: String? = null,
                       val storeName: String? = null,
                       ): GlobalSearchBaseBean(), HolderMetaDataProvider, PageOrdered,
    UiDataReceiver, SensorReporter {

    var comTitle: CharSequence? = null
    var des:CharSequence?= null

    override val holderMetaData get() = SearchGoodsHolders.searchGoodsHolder

    private var priceDes: String? = null
    private var unit: String? = null

    /**
     * Caches the formatAmount result; an empty result is not kept, so it is recomputed on the next
     * call.
     */
    fun getPriceDes(): String? {
        if (priceDes.isNullOrEmpty()) {
            priceDes = price.formatAmount()
        }
        return priceDes
    }

    /**
     * Cached once non-null; a null unitSuffix result is recomputed on every call.
     */
    fun getUnit(): String? {
        if (unit == null) {
            unit = price.unitSuffix()
        }
        return unit
    }

    /**
     * A null goodsName or servicePoints sets the matching field to null, which drops any earlier
     * highlight.
     */
    fun highlight(keys: List<String>) {
        comTitle = goodsName?.let { markColorWords(it, keys) }
        des = servicePoints?.let { markColorWords(it, keys) }
    }

    override var pageOrder: Int=0

    private var sensorUiInfo: UiData? = null
    private var reportResultType: String?=null
    /**
     * Always the product business type, read fresh on each access.
     */
    private val businessType: String
        get() = ScSearchResultClickEventParams.ResultBusinessType.TYPE_PRODUCT.businessTypeTxt

    /**
     * Passes reportResultType to StringUtils.orDefault, with the product resultTypeTxt as the
     * default.
     */
    private val resultType: String?
        get() = StringUtils.orDefault(
            reportResultType,
            ScSearchResultClickEventParams.ResultBusinessType.TYPE_PRODUCT.resultTypeTxt
        )

    var reportCount: Int = 0

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    fun getInjectUiData(): UiData? = sensorUiInfo

    /**
     * With isOnlyOne, the show event is sent only while reportCount is 0, which then becomes 1;
     * otherwise each call sends it.
     */
    override fun targetSensorShowReport(pPageTab: String?, isOnlyOne: Boolean) {
        if(isOnlyOne){
            if(reportCount==0){
                reportCount += 1
                reportShowParams()
            }
        }else{
            reportShowParams()
        }
    }

    /**
     * 列表item项显示上报
     */
    private fun reportShowParams(){
        // In the show event, businessId is goodsId and resultName is the raw goodsName, not the
        // highlighted comTitle.
        val trackParams = SC_EVENT_00069().apply {
            pageTitle = getInjectUiData()?.subtitle
            resultName = goodsName
            businessId = goodsId
            resultType = this@SearchGoods.resultType
            businessType = this@SearchGoods.businessType
            pageOrder = this@SearchGoods.pageOrder.toString()
            businessSource = getInjectUiData()?.linkUrl
            pageTab = getInjectUiData()?.actionText
            searchKey = this@SearchGoods.searchKey
            searchRequestId = getInjectUiData()?.badge
            // requirement_id and track_sign are fixed literals; the click event keeps the same
            // requirement_id but uses a click track_sign.
            requirement_id = "346"
            track_sign = "aqzdys.b3019.c3021.show.SC_EVENT_00069"

        }

        SensorsTracker.report(trackParams)
    }

    /**
     *  列表item项点击事件埋点上报
     */
    fun exertReportSearchResultClickMsg(){
        // Only when comeFrom equals 1 is the click also passed to GlobalSearchEventTracker, and
        // that happens before the sensor event.
        if (comeFrom == 1) {
            GlobalSearchEventTracker.trackResultClick(this, goodsName, getInjectUiData())
        }
        val trackParams = ScSearchResultClickEventParams().apply {
            pageTitle = getInjectUiData()?.subtitle
            resultName = goodsName
            businessId = goodsId
            resultType = this@SearchGoods.resultType
            businessType = this@SearchGoods.businessType
            pageOrder = this@SearchGoods.pageOrder.toString()
            businessSource = getInjectUiData()?.linkUrl
            pageTab = getInjectUiData()?.actionText
            searchKey = this@SearchGoods.searchKey
            searchRequestId = getInjectUiData()?.badge
            requirement_id = "346"
            track_sign = "aqzdys.b3019.c3021.click.SC_SEARCH_RESULT_CLICK_EVENT"
        }
        SensorsTracker.report(trackParams)
    }

}
