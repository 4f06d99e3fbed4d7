/*
 * Holds one patent record from a search response and adapts it for list and detail cards, monitor
 * or manage buttons, a sale button and analytics events. Text that highlight() can rewrite (title,
 * applicant, right holder, publication number) sits in backing fields whose getters fall back to
 * the raw fields while empty. cur_status chooses between the right holder and the original
 * applicant in both comKVList and the owner properties, and also decides whether selling is
 * enabled. listOrDetail switches the card between its list and detail layouts. injectUiData must
 * be called before the two report methods, or their page fields stay null.
 */
package com.rallato.clientapp.rallato.patent.search.bean

import actions.PatentActions
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import app.changehead.ChangeHeadItem
import checkable.CheckViewItemData
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.SearchHolderFactories
import com.rallato.clientapp.rallato.manager.holder.PatentMonitorItemHolder
import com.rallato.clientapp.rallato.patent.search.PatentSearchFilters
import com.rallato.clientapp.sensors.ClickPatent
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import app.search3.PathUtils
import app.api.Highlightable
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.util4.DateUtils
import app.util4.StringUtils
import app.util4.StringHelper

/**
 * 专利信息
 */
class PatentInQueryBean : IApiBean, ChangeHeadItem, PatentActions, Highlightable, CheckViewItemData,
    PatentMonitorItemHolder.PatentMonitorData, PageOrdered, UiDataReceiver {

    /**
     * 为 1 时显示红点，见 [isShowRedDot]
     */
    var isSee: Int = 0

    /**
     * 0是有变更信息
     */
    var isChange = 1

    /**接口返回id */
    var _id: String? = null

    var id: String? = null

    /**申请号 */
    var app_num: String? = null

    /**申请人 */
    var app_person: String? = null

    /**公开（公告）号 */
    var out_num: String? = null

    /**名称 */
    var patent_name: String? = null

    /**申请日 */
    var app_date: String? = null

    /**产业分类 */
    var patent_industry: String? = null

    var designer: String? = null

    /**关键字 */
    var patent_keyword: String? = null

    /**法律状态 */
    var cur_status: String? = null

    /**权利人 */
    var patent_person: String? = null

    /**图片 */
    var patent_img: String? = null

    /**专利类型 */
    var out_type: String? = null

    var last_status: String? = null

    /**
     * 有效状态，需要转换
     */
    var valid_status: String? = null

    var type: String? = null

    var updateTime: String? = null

    var reportCount: Int = 0

    /**
     * 高亮时增加的属性，未设置时取原始字段。
     */
    private var highApc: CharSequence = ""
        get() = if (field.isNotEmpty()) field else StringUtils.defaultIfEmpty(app_person)

    /**
     * Same fallback as highApc, but over patent_person. It is shown as the owner only when
     * cur_status is "1".
     */
    private var highAsc: CharSequence = ""
        get() = if (field.isNotEmpty()) field else StringUtils.defaultIfEmpty(patent_person)

    /**
     * The backing field stays empty until highlight() stores a transformed title, so before that
     * the getter reads patent_name.
     */
    override var comTitle: CharSequence = ""
        get() = if (field.isNotEmpty()) field else StringUtils.defaultIfEmpty(patent_name)

    /**
     * Builds four rows in a fixed order: publication number, application date, owner or applicant,
     * and status. Each row carries its own view-handling lambda, which CommonKVHolder calls with
     * the row's key and value TextViews.
     */
    override fun comKVList(): MutableList<CommonKVHolder.CommonKVData> {
        val kvList = mutableListOf<CommonKVHolder.CommonKVData>()
        // toString() turns the possibly highlighted publication number into a plain String, so
        // this row shows no highlight styling. orDefault is given "-" as its fallback.
        kvList.add(element = CommonKVHolder.CommonKVBean("公开（公告）号：" to StringUtils.orDefault(hightOutNumDes.toString(), "-"), SearchHolderFactories.commonKVFactory, kvHandleViewFunSize1))
        // Uses the same date derivation as mPatentApplyDateStr.
        kvList.add(element = CommonKVHolder.CommonKVBean("申请日：" to DateUtils.formatDayOrDefault(StringHelper.toLongOrZero(app_date), "--"), SearchHolderFactories.commonKVFactory, kvHandleViewFunSize1))
        // As in the list form of the same rule, both the label and the value follow cur_status:
        // patent_person or its highlight for "1", app_person or its highlight otherwise.
        if (cur_status == "1") {
            // ifBlank also catches text made only of whitespace. For example, a highlighted right
            // holder of "  " is shown as "--".
            kvList.add(
                element = CommonKVHolder.CommonKVBean(
                    "当前权利人：" to highAsc.ifBlank { "--" },
                    SearchHolderFactories.commonKVFactory,
                    kvHandleViewFunSize2
                )
            )
        } else {
            // This branch uses kvHandleViewFunSize, while the "1" branch uses
            // kvHandleViewFunSize2. The two lambdas currently set identical margins.
            kvList.add(
                element = CommonKVHolder.CommonKVBean(
                    "原始申请人：" to highApc.ifBlank { "--" },
                    SearchHolderFactories.commonKVFactory,
                    kvHandleViewFunSize)
            )
        }
        // valid_status is parsed with toIntOrNull, so null or non-numeric text reaches statusLabel
        // as null.
        kvList.add(element = CommonKVHolder.CommonKVBean("状态：" to PatentSearchFilters.statusLabel(valid_status?.toIntOrNull()), SearchHolderFactories.commonKVFactory, kvHandleViewFun))
        return kvList
    }

    /**
     * Accepts the views unchanged and returns true. Only the status row uses it.
     */
    private val kvHandleViewFun: ((key: TextView, value: TextView) -> Boolean) = { _: TextView, _: TextView ->
        true
    }

    /**
     * In list form (listOrDetail false) the key and value lose their top margin. In detail form
     * both get the common_15 dimension in pixels. The casts require both TextViews to sit in a
     * LinearLayout, and any other parent throws ClassCastException.
     */
    private val kvHandleViewFunSize: ((key: TextView, value: TextView) -> Boolean) = { key: TextView, value: TextView ->
        val commonSize = key.context.resources.getDimensionPixelSize(R.dimen.common_15)
        if (!listOrDetail) {
            (key.layoutParams as LinearLayout.LayoutParams).topMargin = 0
            (value.layoutParams as LinearLayout.LayoutParams).topMargin = 0
        } else {
            (key.layoutParams as LinearLayout.LayoutParams).topMargin = commonSize
            (value.layoutParams as LinearLayout.LayoutParams).topMargin = commonSize
        }
        true
    }

    /**
     * Applies the same margin rule as kvHandleViewFunSize. It is used for the right-holder row.
     */
    private val kvHandleViewFunSize2: ((key: TextView, value: TextView) -> Boolean) = { key: TextView, value: TextView ->
        val margin = key.context.resources.getDimensionPixelSize(R.dimen.common_15)
        if (!listOrDetail) {
            (key.layoutParams as LinearLayout.LayoutParams).topMargin = 0
            (value.layoutParams as LinearLayout.LayoutParams).topMargin = 0
        } else {
            (key.layoutParams as LinearLayout.LayoutParams).topMargin = margin
            (value.layoutParams as LinearLayout.LayoutParams).topMargin = margin
        }
        true
    }

    /**
     * Leaves the views untouched and returns false. The publication-number and date rows use it.
     */
    private val kvHandleViewFunSize1: ((key: TextView, value: TextView) -> Boolean) = { _: TextView, _: TextView ->
        false
    }

    /**
     * highlight() writes this field only when out_num is non-null. Otherwise the getter keeps
     * returning out_num.
     */
    private var hightOutNumDes: CharSequence = ""
        get() = if (field.isNotEmpty()) field else StringUtils.defaultIfEmpty(out_num)

    /** 是否为根节点点击 */
    private var isRootClick = true

    /**sourceType=PATENT_MANAGER_TYPE代表专利管理 PATENT_MONITOR_TYPE代表专利监控 */
    var sourceType: String? = null

    /**专利管理标志位 0已在管理 其他未在管理 */
    var isManager: Int = 1

    /**专利监控标志位 0已在监控 其他未在监控 */
    var isMonitor: Int = 1

    /** 为 2 时 [isShowPeer] 为 true */
    var peerType: Int? = 0

    /**为 true 时显示出售按钮 */
    var fromTrade: Boolean = false

    /**管理id */
    var managerId: String? = null

    /**上报时作为 businessId */
    var parentId: String? = null

    var isShowSell: String? = null

    private var isSelectMode = false

    override var defaultResId: Int? = R.drawable.icon_patent_default_logo

    override var cvhEnable = true
    override var cvhChecked = false

    /**
     * When false, comFaceUrl returns the image and comHandleRightBt writes the type text. When
     * true, neither happens and the key-value rows get a top margin.
     */
    override var listOrDetail: Boolean = false

    /** 是否显示底部分割线，默认为true  */
    override var isShowBottomLine = true

    /**
     * 为 false 时 [highlight] 不做处理
     */
    private var isShowHighLight: Boolean = true

    /**
     * 搜索关键词
     */
    var searchKey: String? = null

    override var holderMetaData: HolderMetaData<*, *> = SearchHolderFactories.patentMonitorSearchFactory

    /**
     * A null peerType gives false. Only the value 2 gives true.
     */
    val isShowPeer: Boolean
        get() = peerType != null && peerType == 2

    val typeStr: String
        get() = StringUtils.valueOrDefault(out_type, "")

    /**
     * Returns null in detail form, so only the list card receives an image URL.
     */
    override fun comFaceUrl(): String? {
        return if (!listOrDetail) patent_img else null
    }

    /**
     * getDimensionPixelSize already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
     * avoid scaling it a second time.
     */
    override fun comTitle(textView: TextView) {
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textView.context.resources.getDimensionPixelSize(
                R.dimen.common_32
            ).toFloat()
        )
    }

    /**
     * The setter is empty, so assignments through PatentMonitorData are dropped and reads always
     * return patent_img. The same holds for every property below that has an empty setter.
     */
    override var mPatentLogoUrl: String?
        get() = patent_img
        set(value) {
        }

    /**
     * Returns true after writing the type in list form. In detail form it returns false and leaves
     * the view untouched.
     */
    override fun comHandleRightBt(textView: TextView): Boolean {
        if (!listOrDetail) {
            textView.text = typeStr
            return true
        }
        return false
    }

    /**
     * Writes the type whenever the view is non-null, and returns true even when it is null.
     */
    override fun comHandleTitleTextBt(bottomView: TextView?): Boolean {
        bottomView?.text = typeStr
        return true
    }

    override var mPatentApplyNumStr: String
        get() = StringUtils.orDefault(app_num, "-")
        set(value) {
        }
    override var mPatenOutNumStr: CharSequence
        get() = hightOutNumDes
        set(value) {
        }
    /**
     * When app_date is null or not numeric, StringHelper.toLongOrZero gives 0 and the text falls
     * back to "--".
     */
    override var mPatentApplyDateStr: String
        get() = DateUtils.formatDayOrDefault(StringHelper.toLongOrZero(app_date), "--")
        set(value) {
        }

    override var mPatentId: String
        get() = StringUtils.valueOrDefault(app_num, "")
        set(value) {}
    override var mPatentTypeStr: String
        get() = typeStr
        set(value) {
        }

    /**
     * Uses the same cur_status test as mPatentOwnerStr, so the label and the value always match.
     */
    override var mPatentOwnerKeyStr: String
        get() = if (cur_status == "1") "当前权利人:" else "原始申请人："
        set(value) {}
    override var mPatentOwnerStr: CharSequence
        get() = if (cur_status == "1") highAsc else highApc
        set(value) {
        }

    override var mPatentStatusStr: CharSequence
        get() = PatentSearchFilters.statusLabel(valid_status?.toIntOrNull())
        set(value) {
        }

    override var mPatentTitleStr: CharSequence
        get() = comTitle
        set(value) {
        }

    /**
     * 是否显示红点
     */
    override var isShowRedDot: Boolean
        get() = isSee == 1
        set(value) {
        }

    /**
     * 是否有变更通知
     */
    override var haveNoticeChange: Boolean
        get() = isChange == 0 && sourceType == "PATENT_MONITOR_TYPE"
        set(value) {
        }

    /**
     * Prefers _id unless it is null or blank, then app_num, then "". For example, _id " " with
     * app_num "CN123" gives "CN123".
     */
    val jumpId: String
        get() = if (_id.isNullOrBlank()) app_num ?: "" else _id ?: ""

    /**
     * Returns false, changing nothing, when the view is null or sourceType is neither monitor nor
     * manager. A flag of 0 means the patent is already monitored or managed. The button then
     * offers cancellation with a filled background; otherwise it offers adding, with an outlined
     * background.
     */
    override fun addMonitorView(stateTv: TextView?): Boolean {
        stateTv ?: return false
        if (sourceType == "PATENT_MONITOR_TYPE") {
            if (isMonitor == 0) {
                //监控
                stateTv.text = "取消监控"
                stateTv.setTextColor(stateTv.context.resources.getColor(R.color.common_white))
                stateTv.background = stateTv.context.resources.getDrawable(R.drawable.common_shape_bg_3e59cc_8pt)
            } else {
                stateTv.text = "加入监控"
                stateTv.setTextColor(stateTv.context.resources.getColor(R.color.common_427AFF))
                stateTv.background = stateTv.context.resources.getDrawable(R.drawable.common_shape_solid_white_radius_8pt_stroke_3e59cc)
            }
            return true
        } else if (sourceType == "PATENT_MANAGER_TYPE") {
            if (isManager == 0) {
                stateTv.text = "取消管理"
                stateTv.setTextColor(stateTv.context.resources.getColor(R.color.common_white))
                stateTv.background = stateTv.context.resources.getDrawable(R.drawable.common_shape_bg_3e59cc_8pt)
            } else {
                stateTv.text = "加入管理"
                stateTv.setTextColor(stateTv.context.resources.getColor(R.color.common_427AFF))
                stateTv.background = stateTv.context.resources.getDrawable(R.drawable.common_shape_solid_white_radius_8pt_stroke_3e59cc)
            }
            return true
        }
        return false
    }

    /**
     * The return value is fromTrade in every path, including a null view. The button text is
     * always set. Color, background and enabled state follow isEnableSale.
     */
    override fun saleBtnView(stateTv: TextView?): Boolean {
        stateTv ?: return fromTrade
        stateTv.text = "一键出售"
        if (isEnableSale()) {
            stateTv.setTextColor(stateTv.context.resources.getColor(R.color.common_white))
            stateTv.background = stateTv.context.resources.getDrawable(R.drawable.common_shape_bg_3e59cc_8pt)
        } else {
            stateTv.setTextColor(stateTv.context.resources.getColor(R.color.common_999))
            stateTv.background = stateTv.context.resources.getDrawable(R.drawable.common_shape_cancel_bg)
        }
        stateTv.isEnabled = isEnableSale()
        return fromTrade
    }

    /**
     * cur_status must be exactly the text "1" or "3". A numeric string with padding, such as " 1",
     * does not match.
     */
    private fun isEnableSale(): Boolean {
        return cur_status == "1" || cur_status == "3"
    }

    /**
     * Same value as mPatentId.
     */
    val dataId: String
        get() = StringUtils.valueOrDefault(app_num, "")


    /**
     * 埋点上报数据
     */
    private var sensorUiInfo: UiData? = null
    /**
     * Null until injectUiData(uiData) runs. Both report methods read it through this getter.
     */
    val injectUiData: UiData?
        get() {
            return sensorUiInfo
        }

    override var pageOrder: Int = 1


    /**
     * Each call transforms the current values. The first call therefore transforms the raw fields
     * via the getter fallbacks, and a second call transforms already transformed text. When
     * isShowHighLight is false nothing changes.
     */
    override fun highlight(transform: (CharSequence) -> CharSequence) {
        if (isShowHighLight) {
            comTitle = transform.invoke(comTitle)
            highApc = transform.invoke(highApc)
            highAsc = transform.invoke(highAsc)
            out_num?.let {
                hightOutNumDes = transform.invoke(it)
            }
        }
    }

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    /**
     * industryType prefers uiData.actionText and uses patent_industry only when that is null. The
     * status label here comes from cur_status via toIntOrZero, so null or non-numeric text becomes
     * 0. The displayed rows use valid_status instead.
     */
    fun landaTraMsg(clickPatent: ClickPatent) {
        val uiData = injectUiData
        clickPatent.pageTitle = uiData?.subtitle
        clickPatent.pageName = uiData?.title
        clickPatent.businessId = parentId
        clickPatent.industryType = uiData?.actionText ?: patent_industry
        // pageOrder defaults to 1 unless set through PageOrdered.
        clickPatent.pageOrder = pageOrder.toString()

        clickPatent.patentType = typeStr
        clickPatent.patentName = patent_name
        clickPatent.rightName = patent_person
        clickPatent.applyDate = DateUtils.formatDayOrDefault(StringHelper.toLongOrZero(app_date), "--")
        clickPatent.applyNo = app_num
        clickPatent.patentStatus = PatentSearchFilters.statusLabel(StringHelper.toIntOrZero(cur_status))
        SensorsTracker.report(clickPatent)
    }

    /**
     * This event uses dataId (app_num or "") as businessId, while landaTraMsg uses parentId.
     */
    fun landaTraSearchResultClickMsg() {
        // A fresh event object is built and reported on every call. Page title and source come
        // from injected UiData, and the status label is derived from cur_status as in landaTraMsg.
        val model = ScSearchResultClickEventParams()
        val uiData = injectUiData
        model.pageTitle = uiData?.subtitle
        model.resultName = patent_name
        model.businessId = dataId
        model.resultType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_PATENT.value
        model.businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_PATENT.businessType
        model.pageOrder = pageOrder.toString()
        model.searchBusinessType = patent_industry
        model.searchBusinessStatus = PatentSearchFilters.statusLabel(StringHelper.toIntOrZero(cur_status))
        model.businessSource = uiData?.actionText
        // searchKey is passed through as set, and stays null if nothing assigned it.
        model.searchKey = searchKey
        SensorsTracker.report(model)
    }

    /**设置是否高亮 */
    fun refreshIsShowHighLight(flag: Boolean) {
        isShowHighLight = flag
    }

    /**设置是否为根节点点击 */
    fun refreshViewHolderModel(isClickEnable: Boolean) {
        isRootClick = isClickEnable;
    }

    /**
     * A concrete ListBean subclass whose element type is PatentInQueryBean.
     */
    class PatentInQueryWrapperBean : ListBean<PatentInQueryBean>()
}
