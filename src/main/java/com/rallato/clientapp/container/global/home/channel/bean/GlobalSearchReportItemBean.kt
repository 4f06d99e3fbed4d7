/*
 * Models one research-report row for the home search, recommend and collect lists, and sends its
 * tracking events. Gson fills the constructor fields, and each annotated field accepts either of
 * two JSON keys. highlight() builds keyword-marked spans, and the span getters fall back to the
 * raw text until those spans have content. cardType picks the list delegate that renders the row.
 * reportCount is the one counter behind needReport, the "expose" branch of report and
 * reportShowParams, so the first of them to record an exposure blocks the others. injectUiData
 * must be called before reportItemClickAction or reportShowParams, or the page fields they send
 * stay null.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.listitem.ReportSink
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.collectDelegate
import app.search.channel.globalSearchDelegate
import app.search.channel.recommendDelegate
import app.search.channel.SearchTab
import com.google.gson.annotations.SerializedName
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import network.GsonStringConverterFactory
import org.json.JSONObject

open class GlobalSearchReportItemBean(
        @SerializedName(value = "id", alternate = arrayOf("research_id"))
        val id: String? = null,
        @SerializedName(value = "first_page_jpg_url", alternate = arrayOf("algo_cover_oss"))
        val first_page_jpg_url: String? = null,
        @SerializedName(value = "source_url_picture", alternate = arrayOf("featured_img"))
        val source_url_picture: String? = null,
        @SerializedName(value = "title", alternate = arrayOf("report_title"))
        val title: String? = null,
        val source_url: String? = null,
        val source: String? = null,
        @SerializedName(value = "source_institution", alternate = arrayOf("org_name_abbreviation"))
        val source_institution: String? = null,
        val org_name_abbreviatio_url: String? = null,
        val publish_date: String? = null,
        val industry_algo: String? = null,
        val report_type: String? = null,

        val detailUrl: String? = null, // 报告详情URL
        val searchUrl: String? = null,
        @SerializedName(value = "app_url", alternate = arrayOf("appUrl"))
        val app_url: String? = null,
        val page_num: String? = null,  // 页码
        val collectId: String? = null,
        var cardType: SearchTab = SearchTab.RECOMMEND,
        val summary : String? = null
) : GlobalSearchBaseBean(), HolderMetaDataProvider, PageOrdered, UiDataReceiver, ReportSink {

        /**
         * Only highlight() can set this field. When it is null or empty, the getter returns
         * source_institution instead.
         */
        var sourceSpan: CharSequence? = null
                private set
                get() {
                        if (field.isNullOrEmpty()) {
                                return source_institution
                        }
                        return field
                }

        /**
         * Works the same way as sourceSpan, but falls back to summary.
         */
        var summarySpan: CharSequence? = null
                private set
                get() {
                        if (field.isNullOrEmpty()) {
                                return summary
                        }
                        return field
                }

        /**
         * Works the same way as sourceSpan, but falls back to title.
         */
        var titleSpan: CharSequence? = null
                private set
                get() {
                        if (field.isNullOrEmpty()) {
                                return title
                        }
                        return field

                }

        /**
         * The item's position in its list. It goes into otherMsg and into the pageOrder of the
         * search events as text.
         */
        override var pageOrder: Int = 0
        private var rec_type: Any? = null
        /**
         * Counts the exposure events sent so far. While it is 0, needReport is true and both
         * exposure paths may fire.
         */
        open var reportCount: Int = 0

        /**
         * Each call replaces all three spans. A null title, institution or summary is passed as an
         * empty string, and an empty result makes the getter return the raw field again.
         */
        fun highlight(keys: List<String>?) {
                titleSpan = markColorWords(title.orEmpty(), keys)
                sourceSpan = markColorWords(source_institution.orEmpty(), keys)
                summarySpan = markColorWords(summary.orEmpty(), keys)
        }

        /**
         * rec_type is first turned into JSON text by Gson, so it is stored as a string value
         * inside this object, not as a nested object.
         */
        private fun createOtherMsg(): String {
                return JSONObject().run {
                        put("message_id", id)
                        put("message_name", title)
                        put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
                        put("pageOrder", pageOrder)
                        toString()
                }
        }

        /**
         * The when covers every SearchTab value, so changing cardType changes which delegate
         * renders this row.
         */
        override val holderMetaData: HolderMetaData<*, *>
                get() = when (cardType) {
                        SearchTab.RECOMMEND -> recommendDelegate
                        SearchTab.COLLECT -> collectDelegate
                        SearchTab.SEARCH -> globalSearchDelegate
                }

        private var sensorUiInfo: UiData? = null
        open val injectUiData: UiData?
                get() = sensorUiInfo

        /**
         * Keeps the page context that the search events read: subtitle, linkUrl, actionText and
         * badge.
         */
        override fun injectUiData(uiData: UiData) {
                sensorUiInfo = uiData
        }

        /**
         * Ignores type and only reports whether an exposure has been recorded yet.
         */
        override fun needReport(type: String?): Boolean {
                return reportCount <= 0
        }

        override fun report(type: String?, vararg args: Any?) {
                when (type) {
                        "expose" -> {
                                // The counter is raised before the event is sent, so a repeat call
                                // for the same item sends nothing.
                                if (reportCount <= 0) {
                                        reportCount++
                                        SensorsTracker.report(SC_EVENT_00078().apply {
                                                this.requirement_id = "539"
                                                this.track_sign = "ageneral.b2090.c4663.d5311.show.SC_EVENT_00078"
                                                this.buttonName = "单条行业研报"
                                                this.pageTitle = "APP首页"
                                                // Any?.toString() turns a missing first argument
                                                // into the text "null".
                                                this.pageName = args.getOrNull(0).toString()
                                                this.otherMsg = createOtherMsg()
                                        })
                                }
                        }
                        "click" -> {
                                // Clicks have no guard, so every call sends a new event.
                                SensorsTracker.report(SC_EVENT_00079().apply {
                                        this.requirement_id = "539"
                                        this.track_sign = "ageneral.b2090.c4663.d5311.click.SC_EVENT_00079"
                                        this.moduleName = "推荐-行业研报"
                                        this.buttonName = "单条行业研报"
                                        this.pageTitle = "APP首页"
                                        this.pageName = args.getOrNull(0).toString()
                                        this.otherMsg = createOtherMsg()
                                })
                        }
                }
        }

        /**
         * Maps the injected UiData onto the event: subtitle becomes pageTitle, linkUrl becomes
         * businessSource, actionText becomes pageTab and badge becomes searchRequestId. searchKey
         * comes from GlobalSearchBaseBean.
         */
        fun reportItemClickAction() {
                SensorsTracker.report(ScSearchResultClickEventParams().apply {
                        this.pageTitle = injectUiData?.subtitle
                        this.resultName = title
                        this.businessId = id
                        this.resultType = source
                        this.businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_REPORT.businessType
                        this.pageOrder = this@GlobalSearchReportItemBean.pageOrder.toString()
                        this.businessSource = injectUiData?.linkUrl
                        this.pageTab = injectUiData?.actionText
                        this.searchKey = this@GlobalSearchReportItemBean.searchKey
                        this.searchRequestId = injectUiData?.badge
                        this.requirement_id = "167"
                        this.track_sign = "aqzdcqy.b1148.click.SC_SEARCH_RESULT_CLICK_EVENT"
                })
        }

        fun reportShowParams() {
                // Shares reportCount with the "expose" branch, so after either path has counted an
                // exposure this event is skipped.
                if (reportCount == 0) {
                        reportCount++
                        SensorsTracker.report(SC_EVENT_00069().apply {
                                this.pageTitle = injectUiData?.subtitle
                                this.resultName = title
                                this.businessId = id
                                this.resultType = source
                                this.businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_REPORT.businessType
                                this.pageOrder = this@GlobalSearchReportItemBean.pageOrder.toString()
                                this.businessSource = injectUiData?.linkUrl
                                this.pageTab = injectUiData?.actionText
                                this.searchKey = this@GlobalSearchReportItemBean.searchKey
                                this.searchRequestId = injectUiData?.badge
                                this.requirement_id = "167"
                                this.track_sign = "aqzdcqy.b1148.show.SC_EVENT_00069"
                        })
                }
        }
}
