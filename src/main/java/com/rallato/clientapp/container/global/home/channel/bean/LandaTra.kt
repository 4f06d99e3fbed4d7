/*
 * Search-result entry for a report that builds its display title from the search key and sends
 * show and click events through SensorsTracker. Setting searchKey rebuilds title. injectUiData
 * stores the UiData whose subtitle, linkUrl, actionText and badge fill the tracking fields. Both
 * reports read title, pageOrder and that UiData when they run, so searchKey and injectUiData
 * should be set before either report; otherwise those fields go out null.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.library.BaseApplication
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.LandaTraHolders

data class LandaTra(val detailUrl: String?, val patentNum: String):GlobalSearchBaseBean(),
    HolderMetaDataProvider, PageOrdered, UiDataReceiver, SensorReporter {
    /**
     * Marked transient, so the key is left out of Java serialization and out of JSON mappers that
     * skip transient fields.
     */
    @Transient
    override var searchKey: String? = null
        set(value) {
            field = value
            // A null key clears the stored key but leaves the previous title unchanged.
            if(value != null){
                var tempValue = value
                // Keys over six characters are cut, so "abcdefgh" becomes "abcdef..." (9
                // characters), and the span below colors all 9, the ellipsis included.
                if (value.length > 6) {
                    tempValue = value.substring(0, 6)+"..."
                }
                val des = SpannableStringBuilder(tempValue).apply {
                    setSpan(
                        ForegroundColorSpan(
                            BaseApplication.appContext.resources.getColor(
                                R.color.common_3981f4)),0,tempValue.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing at its end, so this
                // appended suffix stays in the default text color.
                des.append("技术全景报告")
                title = des
            }

        }

    var title: CharSequence? = null

    override val holderMetaData get() = LandaTraHolders.landaTraHolder

    override var pageOrder: Int = 0
    var reportCount: Int = 0

    private var sensorUiInfo: UiData? = null
    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    fun getInjectUiData(): UiData? = sensorUiInfo

    /**
     * With isOnlyOne, the show event is sent only on the first call for this instance, counted in
     * reportCount; otherwise every call sends it.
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
        val trackParams = SC_EVENT_00069().apply {
            pageTitle = getInjectUiData()?.subtitle
            // If searchKey was never set, title is null and this yields the text "null".
            resultName = title.toString()
            businessId = ""
            resultType = "推荐报告"
            businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_RELEVANT_REPORT.businessTypeTxt
            pageOrder = this@LandaTra.pageOrder.toString()
            businessSource = getInjectUiData()?.linkUrl
            pageTab = getInjectUiData()?.actionText
            searchKey = this@LandaTra.searchKey
            searchRequestId = getInjectUiData()?.badge
        }
        SensorsTracker.report(trackParams)
    }

    /**
     * Sends the click event with the same field values as the show event; no once-only guard
     * applies here.
     */
    fun exertReportSearchResultClickMsg() {
        val trackParams = ScSearchResultClickEventParams().apply {
            pageTitle = getInjectUiData()?.subtitle
            resultName = title.toString()
            businessId = ""
            resultType = "推荐报告"
            businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_RELEVANT_REPORT.businessTypeTxt
            pageOrder = this@LandaTra.pageOrder.toString()
            businessSource = getInjectUiData()?.linkUrl
            pageTab = getInjectUiData()?.actionText
            searchKey = this@LandaTra.searchKey
            searchRequestId = getInjectUiData()?.badge
        }
        SensorsTracker.report(trackParams)

    }
}
