/*
 * Describes one content item in the home feed, in search results, in browse history or in
 * favorites, and decides how it is drawn and reported. The `holderMetaData` getter picks a holder
 * factory from `resourceType`, `layout` and the derived `layoutStyle`, which also sets which
 * analytics event the show and click reports send. Those reports read page context from the
 * `UiData` passed to `injectUiData`, so that call should come before any report. `reportCount` is
 * shared by `report` and `targetSensorShowReport` so that show events can be limited to one. The
 * class also builds the detail link, with `businessSource` and `searchIcon` query parameters
 * added.
 */
package com.rallato.clientapp.home.bean

import android.net.Uri
import app.home.holder.qaHolder
import app.listitem.ReportSink
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.resource.reportResourceClick
import app.resource.reportResourceShow
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.common.common.bean.IResourceAble
import com.rallato.clientapp.common.common.bean.TemplateModel
import com.rallato.clientapp.home.getBigTextImageCollectHolderFactory
import com.rallato.clientapp.home.getBigTextImageHolderFactory
import com.rallato.clientapp.home.getEmptyHolderFactory
import com.rallato.clientapp.home.getSpecialHolderFactory
import com.rallato.clientapp.home.specialCollectHolderFactory
import com.rallato.clientapp.home.textCollectHolderFactory
import com.rallato.clientapp.home.textHolderFactory
import com.rallato.clientapp.home.textImageCollectHolderFactory
import com.rallato.clientapp.home.textImageHolderFactory
import com.rallato.clientapp.home.videoHolderFactory
import com.rallato.clientapp.home.R
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import home.holder.getHotTextFactory
import org.json.JSONObject

/**
 * 首页列表数据
 */
open class ResourceManagerVO : GlobalSearchBaseBean(), IApiBean, HolderMetaDataProvider, PageOrdered,
    IResourceAble,
    UiDataReceiver,
    SensorReporter, ReportSink {
    //资讯id
    var id: String? = null
    /**
     * Used as the text that search keywords are highlighted in, and sent as the result name in
     * search reports.
     */
    var title: String? = null
    /**
     * Filled only by markContent; it holds the title with matched keywords coloured and is skipped
     * during serialization.
     */
    @Transient
    var heightLingthTitle: CharSequence? = null
    //副标题
    var summary: String? = null
    //布局类型
    var layout: String? = null
    //发布时间
    var lastUpdateTime: Long? = null
    var author: String? = null
    var source: String? = null
    //列表标题前标签 1热 2新
    var isHot: Int = 0
    //1-视频
    var resourceType: Int? = null
    // 布局控制 0 无控制 1 控制隐藏，只有知识地图的 这个新字段才会有控制
    var isShowShielding = 0

    //在列表中排序
    override var pageOrder: Int = 0
    //从什么页面进入
    var fromPage = 0

    //是否热门
    val isHotResource get() = resourceType == Int.MAX_VALUE

    //视频id
    var videoId: String? = null
    //视频时长
    var duration: Long = 0L

    //展示阅读人数
    var showReadNum: Long = 0
    //封面图片地址
    var coverImg: String? = null
    var coverImgLayout: Int? = null
    var coverImgName: String? = null
    //创建类型 0：人工创建
    var createType: Int? = null
    var showLabel: String? = null
    var top3Label: String? = null
    //几种不同标签显示样式  # 0-无样式 1-普通浅灰色 2-新的样式
    var labelLayout: Int = 0
    //更多标签的显示样式
    var top3LabelLayout: Int = 0
    //区域编码
    var regionCode: String? = null

    //提炼题
    val questionListUrl: String? = null
    val questionLabel: String? = null
    //问答题 - 图片地址
    var questionImg: String? = null
    //问答-回答-图片地址
    var answerImg: String? = null
    var imgUrl: String? = null
    var pcDetailUrl: String? = null
    //已上报次数
    open var reportCount = 0
    val simpleEnterpriseInfo: KeyValueVO? = null
    var thirdContentLabel: KeyValueVO? = null
    //详情页地址
    var detailUrl: String = ""
    //是否是数字视刊：1是，其他否
    var isDigitalVideo: Int? = null
    var isRelease: Int? = null
    var everyOne: Boolean = false

    //系统日志排序方式
    var serverOrder: String? = null
    //系统日志批次号
    var serverBatchNo: String? = null
    //信息流批次号
    var flowPageBatchNo: String? = null
    //当前内容唯一编号
    val collectId: String? = null
    var template: TemplateModel? = null
    var channelId: String? = null
    var extraStr: String? = null
    var shareSummary: String? = null
    var businessSource = ""

    //猜您喜欢等推荐项的展示名称
    @get:JvmName("getResourceDesName")
    var desName: String? = null

    /**
     * A null id gives an empty string, so callers always get a non-null key.
     */
    override fun resourceId(): String {
        return id.orEmpty()
    }

    val reportContentIdByResourceType: String? get() {
        return id
    }

    val contentTitle: String? get() {
        return title
    }

    /**
     * Two lookup paths. When layoutStyle is 1 or 2, only resourceType 3, 9 and 10 get their own
     * holders, and every other type, including 1 and Int.MAX_VALUE, falls through to the layout
     * lookup. Style 2 picks the "Collect" variant of each factory. Example: layoutStyle 2,
     * resourceType 0, layout "2" gives textCollectHolderFactory. With layoutStyle 0 and the same
     * fields, the second path gives textHolderFactory.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() {
        if (isSpecialLayoutStyle) {
            return when (resourceType) {
                3 -> {
                    if (layoutStyle == 2) {
                        specialCollectHolderFactory
                    } else {
                        getSpecialHolderFactory()
                    }
                }
                9 -> {
                    getEmptyHolderFactory()
                }
                10 -> {
                    getEmptyHolderFactory()
                }
                else -> {
                    // This return leaves the getter directly with the layout-based factory.
                    return when (layout) {
                        "0", "1" -> {
                            if (layoutStyle == 2) {
                                textImageCollectHolderFactory
                            } else {
                                textImageHolderFactory
                            }
                        }
                        "2" -> {
                            if (layoutStyle == 2) {
                                textCollectHolderFactory
                            } else {
                                textHolderFactory
                            }
                        }
                        "3" -> {
                            if (layoutStyle == 2) {
                                getBigTextImageCollectHolderFactory()
                            } else {
                                getBigTextImageHolderFactory()
                            }
                        }
                        else -> {
                            getEmptyHolderFactory()
                        }
                    }
                }
            }
        }

        // A null resourceType becomes -1, which matches no case and falls to the layout lookup
        // below.
        return when (resourceType ?: -1) {
            Int.MAX_VALUE -> {
                // Int.MAX_VALUE is the same marker that isHotResource checks.
                getHotTextFactory()
            }
            1 -> {
                videoHolderFactory
            }
            3 -> {
                getSpecialHolderFactory()
            }
            9 -> {
                getEmptyHolderFactory()
            }
            10 -> {
                getEmptyHolderFactory()
            }
            12 -> {
                // 问题提炼
                qaHolder()
            }
            17 -> {
                getEmptyHolderFactory()
            }
            20 -> {
                getEmptyHolderFactory()

            }
            else -> {
                // Layout "4" and any unknown or null layout both give the empty holder.
                return when (layout) {
                    "0", "1" -> {
                        textImageHolderFactory
                    }
                    "2" -> {
                        textHolderFactory
                    }
                    "3" -> {
                        getBigTextImageHolderFactory()
                    }
                    "4" -> {
                        getEmptyHolderFactory()
                    }
                    else -> {
                        getEmptyHolderFactory()
                    }
                }
            }
        }
    }

    //只在未上报过时上报
    override fun needReport(type: String?): Boolean {
        // The type argument is ignored; only the shared counter decides.
        return reportCount <= 0
    }

    /**
     * The first vararg, if present, is the page label; when it is missing the label is an empty
     * string. The counter goes up only after a report is sent, so a second call returns early.
     */
    override fun report(type: String?, vararg args: Any?) {
        if (!needReport(type)) {
            return
        }
        val pageLabel = args.getOrNull(0)?.toString() ?: ""
        reportResourceShow(
            pageLabel,
            "APP首页",
            requirement_id = "539",
            track_sign = "ageneral.b2090.c4672.show.SC_INDEX_MSG_FLOW_SHOW_EVENT",
            placePageSource = "APP首页-专利频道-专利资讯"
        )
        reportCount++
    }

    /**
     * 搜索结果点击上报
     */
    fun contentReportSearchResultClickMsg() {
        // layoutStyle is already forced to 1 when isSearchModel is set, so search results also
        // take the browse-history branch here.
        when (layoutStyle) {
            1 -> {
                // When comeFrom is 1, a suggestion click event is sent first, in addition to the
                // browse-history click.
                if (comeFrom == 1) {
                    reportClickSuggestItem()
                }
                //浏览记录页面埋点
               reportResourceClick(
                   null,
                   requirement_id = "108",
                   track_sign = "ageneral.b726.click.SC_INDEX_MSG_FLOW_EVENT",
                   placePageSource = "APP浏览记录页",
                   activityName = "com.rallato.clientapp.me.content.content.BrowseAndCollectionFragment"
               )
            }
            2 -> {
                //收藏页面埋点
               reportResourceClick(
                   null,
                   requirement_id = "108",
                   track_sign = "ageneral.b725.click.SC_INDEX_MSG_FLOW_EVENT",
                   placePageSource = "APP我的收藏页",
                   activityName = "com.rallato.clientapp.me.content.content.ContentFragment"
               )
            }
            else -> {
                // Every page-context field comes from the injected UiData. Without a prior
                // injectUiData call these fields are sent as null.
                val params = ScSearchResultClickEventParams()
                params.pageTitle = getInjectUiData()?.subtitle
                params.resultName = title
                params.businessId = id
                val searchResultType = getSearchResultType()
                params.resultType = searchResultType.resultTypeTxt
                params.businessType = searchResultType.businessTypeTxt
                params.searchBusinessType = searchResultType.value
                // The list position is sent as text, for example 3 becomes "3".
                params.pageOrder = "${pageOrder}"
                params.businessSource = getInjectUiData()?.linkUrl
                params.pageTab = getInjectUiData()?.actionText
                params.searchKey = searchKey
                params.searchRequestId = getInjectUiData()?.badge
                SensorsTracker.report(params)
            }
        }
    }

    /**
     * 数据上报 专门给搜索类别使用
     */
    private fun reportClickSuggestItem() {
        // The recommendation display name is used as the button name of the event.
        val btnName = desName
        SC_EVENT_00079().apply {
            track_sign = "aqzdsearch.b3906.c4148.click.SC_EVENT_00079"
            requirement_id = "482"
            moduleName = "猜您喜欢"
            buttonName = btnName
            pageTitle = "APP综合搜索结果页"
            // Title, search key and tab are packed into a JSON object, and that object is stored
            // as a string in otherMsg.
            val otherMsg = JSONObject().apply {
                put("resultName", this@ResourceManagerVO.title)
                put("searchKey", this@ResourceManagerVO.searchKey)
                put("pageTab", this@ResourceManagerVO.getInjectUiData()?.actionText)
            }
            this.otherMsg = otherMsg.toString()
            // The page name comes from the injected UiData title, not from this item.
            pageName = this@ResourceManagerVO.getInjectUiData()?.title
            SensorsTracker.report(this)
        }
    }

    override fun viewType(): Int {
        // Uses ReportSink's implementation of viewType rather than another supertype's.
        return super<ReportSink>.viewType()
    }

    /**
     * 标记标题中的搜索关键字
     */
    override fun markContent(keys: List<String>?) {
        // Runs the base marking first. With no key list, only searchKey is highlighted in the
        // title; otherwise each given key is. If the title or the searchKey needed for that case
        // is null, the highlighted title becomes null.
        super.markContent(keys)
        heightLingthTitle = if (keys == null) {
            searchKey?.let {
                markColorWork(
                    title,
                    it
                )
            }
        } else
            title?.let { markColorWords(it, keys) }
    }

    override fun targetSensorClickReport(pageTab: String?) {
        // Uses SensorReporter's implementation of the click report.
        super<SensorReporter>.targetSensorClickReport(pageTab)
    }

    override fun targetSensorShowReport(pageTab: String?, isOnlyOne: Boolean) {
        // In once-only mode the event is sent only while reportCount is 0, and the count is raised
        // first. Otherwise the event is sent on every call and the counter is left unchanged.
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount += 1
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }

    /**
     * Page context for analytics; it stays null until injectUiData is called.
     */
    private var sensorUiInfo: UiData? = null

    override fun injectUiData(uiData: UiData) {
        this.sensorUiInfo = uiData
    }

    fun getInjectUiData(): UiData? {
        return sensorUiInfo
    }

    /**
     * 上传展示上报参数
     */
    private fun reportShowParams() {
        // Uses the same layoutStyle split as the click report: browse history, favorites, or a
        // search-result show event.
        when (layoutStyle) {
            1 -> {
                //浏览记录页
                reportResourceShow(
                    "com.rallato.clientapp.me.content.content.BrowseAndCollectionFragment",
                    "",
                    requirement_id = "108",
                    track_sign = "ageneral.b726.show.SC_INDEX_MSG_FLOW_SHOW_EVENT",
                    placePageSource = "APP浏览记录页"
                )
            }
            2 -> {
                // APP 收藏页面
                reportResourceShow(
                    "com.rallato.clientapp.me.content.content.ContentFragment",
                    "",
                    requirement_id = "108",
                    track_sign = "ageneral.b725.show.SC_INDEX_MSG_FLOW_SHOW_EVENT",
                    placePageSource = "APP我的收藏页"
                )
            }
            else -> {
                // Fills the same fields as the search click params, but sends them as the show
                // event.
                val showParams = SC_EVENT_00069()
                showParams.pageTitle = getInjectUiData()?.subtitle
                showParams.resultName = title
                showParams.businessId = id
                val searchResultType = getSearchResultType()
                showParams.resultType = searchResultType.resultTypeTxt
                showParams.businessType = searchResultType.businessTypeTxt
                showParams.searchBusinessType = searchResultType.value
                showParams.pageOrder = "${pageOrder}"
                showParams.businessSource = getInjectUiData()?.linkUrl
                showParams.pageTab = getInjectUiData()?.actionText
                showParams.searchKey = searchKey
                showParams.searchRequestId = getInjectUiData()?.badge
                SensorsTracker.report(showParams)
            }
        }
    }

    //浏览记录/搜索页与收藏页使用特殊样式
    val isSpecialLayoutStyle get() = layoutStyle == 1 || layoutStyle == 2

    //列表样式 1：浏览记录/搜索结果  2：收藏页
    @Transient
    var layoutStyle = 0
        get() {
            // Search mode overrides the stored value. Example: a stored value of 2 with
            // isSearchModel true reads as 1, so the item gets the non-collect holders and
            // browse-history reports.
            if (isSearchModel) {
                return 1
            }
            return field
        }

    //来自：聚合搜索页
    @Transient
    var isSearchModel = false

    private fun isLabourCreate(): Boolean {
        // True only for createType 0; null or any other value counts as not manually created.
        return createType != null && createType == 0
    }

    val isVideoResource: Boolean get() {
        // True only on the normal path with resourceType 1, because the special-style path never
        // returns videoHolderFactory.
        return holderMetaData == videoHolderFactory
    }

    val isShowLabel: Boolean get() {
        // The label area is shown if either the normal label or the top label has text.
        return showLabel.isNullOrEmpty().not() || top3Label.isNullOrEmpty().not()
    }

    val showLabelBgTextColor: Int get() {
        // labelLayout 2 uses the accent colour; 0, 1 and any other value use grey.
        return if (labelLayout == 2) {
            R.color.common_E16F51
        } else R.color.common_77829D
    }

    val showTop3LabelBgTextColor: Int get() {
        // Styles 0 and 1, and any unknown value, fall back to the same grey; styles 2 to 5 each
        // map to their own colour.
        return when (top3LabelLayout) {
            0, 1 -> {
                R.color.common_8b909c
            }
            2 -> {
                R.color.common_E16F51
            }

            3 -> {
                R.color.page_info_3
            }
            4 -> {
                R.color.page_info_4
            }
            5 -> {
                R.color.page_info_5
            }
            else -> {
                R.color.common_8b909c
            }
        }
    }

    val showReadNumDes: String get() {
        // Zero or a negative value gives an empty string. Below 10,000 the plain number is used;
        // above that the value is scaled and shown with one decimal. Examples: 9999 gives "9999",
        // 12345 gives "1.2万", and 150,000,000 gives "1.5亿".
        return if (showReadNum <= 0L) {
            ""
        } else if (showReadNum < 1_0000) {
            showReadNum.toString()
        } else if (showReadNum < 1_0000_0000) {
            String.format("%.1f", showReadNum.toFloat() / 1_0000) + "万"
        } else {
            String.format("%.1f", showReadNum.toFloat() / 1_0000_0000) + "亿"
        }
    }


    val isShowExtraBar: Boolean get() {
        // The extra bar shows when there is a label or a positive read count.
        return isShowLabel || showReadNum > 0L
    }

    private fun getSearchResultType(): ScSearchResultClickEventParams.ResultBusinessType {
        // For resourceType 0 the result depends on createType: a manually created item counts as
        // image-text content, and anything else as chat box. A null type or any unlisted type
        // gives image-text content.
        return when (resourceType) {
            1 -> ScSearchResultClickEventParams.ResultBusinessType.TYPE_VIDEO
            3 -> ScSearchResultClickEventParams.ResultBusinessType.TYPE_SPECIAL_SUB
            4 -> ScSearchResultClickEventParams.ResultBusinessType.TYPE_PEER
            7 -> ScSearchResultClickEventParams.ResultBusinessType.TYPE_PUBLISH
            8 -> ScSearchResultClickEventParams.ResultBusinessType.TYPE_DECLARE
            0 -> {
                if (isLabourCreate()) {
                    ScSearchResultClickEventParams.ResultBusinessType.TYPE_CONTENT_IMG_TXT
                } else {
                    ScSearchResultClickEventParams.ResultBusinessType.TYPE_CHAT_BOX
                }
            }
            else -> ScSearchResultClickEventParams.ResultBusinessType.TYPE_CONTENT_IMG_TXT
        }
    }

    /**
     * 合并URL
     * （businessSource=搜索-{业务来源}）
     */
    fun mergerDetailUrl(): String {
        // Without a detail URL there is nothing to build, and an empty string is returned.
        if (detailUrl.isEmpty()) {
            return ""
        }
        // Starts from the stored URL and keeps its existing query.
        val build = Uri.parse(detailUrl).buildUpon()

        // Search mode adds the "搜索-" prefix, so a businessSource of "home" becomes "搜索-home";
        // otherwise the raw value is appended.
        if (isSearchModel) {
            build.appendQueryParameter("businessSource", "搜索-$businessSource")
        } else {
            build.appendQueryParameter("businessSource", "$businessSource")
        }
        //有设置入参就不 进行设置了
        val searchIconValue = Uri.parse(detailUrl).getQueryParameter("searchIcon")
        // searchIcon=true is added only when the original URL has no searchIcon value or an empty
        // one, so a value already set in the link is kept.
        if (searchIconValue.isNullOrEmpty()) {
            build.appendQueryParameter("searchIcon", "true")
        }
        return build.build().toString()
    }

    /**
     * String form of isTop, for example 1 becomes "1".
     */
    val isTopData: String get() {
        return isTop.toString()
    }

    var isTop: Int = 0


}
