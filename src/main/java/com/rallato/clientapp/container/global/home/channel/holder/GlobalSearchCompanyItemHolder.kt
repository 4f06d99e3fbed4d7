/*
 * Binds a GlobalSearchCompanyBean into a company card in the global search list, with a logo or
 * text avatar, name, labels, basic info, main business, industry node, advantages, action chips
 * and a risk summary. initView caches the child views, and initListener wires the clicks and
 * creates the browsed observer. update then fills every view on each bind, setting visibility both
 * ways because the holder is reused. Click handlers read the currently bound mData, and several
 * run their action only through a LoginProvider check whose businessSource depends on the item's
 * actionText. A LiveEventBus channel keyed by name and eid links openDetailPage, which posts to
 * it, with onBrowsedEvent, which marks the card browsed.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.util4.ClickGuard
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeFilledCornersRect
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchCompanyBean
import com.rallato.clientapp.container.global.home.view.AdvantageLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.openWebView
import com.rallato.clientapp.vendor.utils.setVisibleOrGone
import com.rallato.clientapp.widget.view.EnterpriseInfoTextView
import com.rallato.clientapp.widget.view.MoreLabelView
import com.rallato.clientapp.widget.view.TextOmitView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.config.LoginProvider
import app.search.channel.handleBrandHomepageClick
import app.search.channel.handleIndustryLayoutClick
import app.search.channel.handlePeerClick
import app.search.channel.handleRiskScanClick
import app.widget.ToastHelper

/**
 * Global-search company card.
 */
class GlobalSearchCompanyItemHolder(
    viewGroup: ViewGroup,
    layoutId: Int
) : BaseViewHolder<GlobalSearchCompanyBean>(viewGroup, layoutId) {

    /**
     * The views below are bound once in initView. They are lateinit, so touching them before
     * initView throws.
     */
    private lateinit var logoIv: ImageView
    private lateinit var nameTv: TextView
    private lateinit var labelView: MoreLabelView
    private lateinit var oldNameTv: TextView
    private lateinit var mainBusinessTv: TextOmitView
    private lateinit var addressBtn: TextView
    private lateinit var phoneBtn: TextView
    private lateinit var btnPeer: TextView
    private lateinit var btnBrandHome: TextView
    private lateinit var btnIndustryLayout: TextView
    private lateinit var layoutRisk: View
    private lateinit var tvRisk: TextView
    private lateinit var line: View
    private lateinit var layoutBottom: ViewGroup
    private lateinit var enterpriseInfoTextView: EnterpriseInfoTextView
    private lateinit var advantageView: AdvantageLayout
    private lateinit var layoutAdvantage: View
    private lateinit var browsedTv: TextView
    private lateinit var industryNodeTv: TextOmitView
    private lateinit var industryTitleTv: TextView
    private lateinit var industryLayout: LinearLayout
    private lateinit var dynamicMatchLayout: LinearLayout
    private lateinit var tvMainText: TextView
    private lateinit var line2: View

    /**
     * Created in initListener and reused for every bind. update moves it from the previous
     * company's channel to the current one.
     */
    private lateinit var browsedObserver: Observer<Any>
    /**
     * Key of the channel the observer is registered on, or null before the first update. It is
     * kept so the next bind can unregister it.
     */
    private var observedKey: String? = null

    /**
     * The same default logo serves as placeholder, error and fallback image. The image is fitted
     * with CenterInside before its corners are rounded, and DiskCacheStrategy.DATA caches the
     * downloaded source rather than the transformed result.
     */
    private val requestOptions: RequestOptions = RequestOptions().fallback(R.drawable.icon_common_default_company_logo)
        .error(R.drawable.icon_common_default_company_logo)
        .placeholder(R.drawable.icon_common_default_company_logo)
        .transform(CenterInside(), RoundedCorners(viewGroup.resources.getDimensionPixelSize(R.dimen.common_12)))
        .diskCacheStrategy(DiskCacheStrategy.DATA)

    /**
     * Built on first use, which happens only when a company has no logo URL.
     */
    private val nameLogoProvider: TextAvatarRenderer by lazy { createNameLogoProvider(this) }
    /**
     * Null when the parent's context is not an Activity; copying the name then shows no popup.
     */
    private val longPressMenu: ToastHelper? by lazy { createLongPressMenu(viewGroup) }
    /**
     * Used only by btnPeer; the other chips get their own drawables in initView.
     */
    private val chipBackground: GradientDrawable = solidRoundRect(
        Color.parseColor("#F0F7FF"), mContext.resources.getDimension(R.dimen.common_12)
    )
    private val titleColor = Color.parseColor("#AAAFB7")
    private val highlightColor = Color.parseColor("#FF4646")
    /**
     * Used on every update to give the root a fresh white rounded background.
     */
    private val rootCornerRadius = mContext.resources.getDimension(R.dimen.common_20)

    companion object {
        private fun createNameLogoProvider(holder: GlobalSearchCompanyItemHolder) = TextAvatarRenderer(
            holder.mContext, holder.mContext.resources.getDimension(R.dimen.common_12)
        )

        private fun createLongPressMenu(viewGroup: ViewGroup) =
            (viewGroup.context as? Activity)?.let { ToastHelper(it) }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        logoIv = rootView.findViewById(R.id.logo_iv)
        nameTv = rootView.findViewById(R.id.name_tv)
        labelView = rootView.findViewById(R.id.label_group)
        // A transparent highlight hides the tint TextView draws behind a pressed span.
        // OldNameTouchListener handles taps on the click spans in this text.
        oldNameTv = rootView.findViewById<TextView>(R.id.old_name_tv).apply {
            highlightColor = Color.TRANSPARENT
            setOnTouchListener(OldNameTouchListener())
        }
        tvMainText = rootView.findViewById(R.id.tv_main_business_title)
        mainBusinessTv = rootView.findViewById(R.id.main_business_tv)
        industryTitleTv = rootView.findViewById(R.id.tv_industry_title)
        industryNodeTv = rootView.findViewById(R.id.industry_node_tv)
        addressBtn = rootView.findViewById(R.id.address_btn)
        phoneBtn = rootView.findViewById(R.id.phone_btn)
        btnPeer = rootView.findViewById(R.id.peer_btn)
        btnBrandHome = rootView.findViewById(R.id.brand_home_btn)
        btnIndustryLayout = rootView.findViewById(R.id.industry_layout_btn)
        tvRisk = rootView.findViewById(R.id.tv_risk)
        layoutRisk = rootView.findViewById(R.id.layout_risk)
        layoutBottom = rootView.findViewById(R.id.layout_bottom)
        line = rootView.findViewById(R.id.line)
        line2 = rootView.findViewById(R.id.line2)
        enterpriseInfoTextView = rootView.findViewById(R.id.tv_enterprise_info)
        advantageView = rootView.findViewById(R.id.advantage)
        layoutAdvantage = rootView.findViewById(R.id.layout_advantage)

        btnPeer.background = chipBackground
        val chipCorner = mContext.resources.getDimension(R.dimen.common_12)
        phoneBtn.background = solidRoundRect(Color.parseColor("#F0F7FF"), chipCorner)
        addressBtn.background = solidRoundRect(Color.parseColor("#F0F7FF"), chipCorner)

        btnBrandHome.background = solidRoundRect(Color.parseColor("#F0F7FF"), chipCorner)
        btnIndustryLayout.background = solidRoundRect(Color.parseColor("#F0F7FF"), chipCorner)

        browsedTv = rootView.findViewById<TextView>(R.id.tv_browsed).apply {
            background = strokeFilledCornersRect(
                Color.WHITE, 1,
                Color.parseColor("#DFF1FC"),
                mContext.resources.getDimension(R.dimen.common_20),
                0F, 0F,
                mContext.resources.getDimension(R.dimen.common_20)
            )
        }

        industryLayout = rootView.findViewById(R.id.layout_industry)
        dynamicMatchLayout = rootView.findViewById(R.id.layout_dynamic_match)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // Both the whole card and the name open the detail page, which also marks the card browsed
        // after a delay.
        rootView.setOnClickListener { openDetailPage() }
        phoneBtn.setOnClickListener {
            // Ignore repeated taps
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // The source string depends on whether the item's injected UI data has actionText
            // "综合". registerPage carries the company name, or an empty string when there is none.
            val map = ArrayMap<String, String>()
            map["businessSource"] =
                if (mData?.getInjectUiData()?.actionText == "综合") "APP综合搜索-综合搜索结果页-综合页签电话" else "APP综合搜索-综合搜索结果页-企业页签电话"
            map["registerPage"] = mData?.name.orEmpty()
            // The phone event is posted only from the checkLogin callback.
            LoginProvider.checkLogin(rootView.context, map) { postPhoneCallEvent() }
        }
        addressBtn.setOnClickListener { onAddressClick(rootView, it) }
        nameTv.setOnClickListener { openDetailPage() }
        // copyCompanyName returns true, so a long press does not also fire the click listener.
        nameTv.setOnLongClickListener { copyCompanyName(it) }
        btnPeer.setOnClickListener { onPeerClick(it) }
        btnBrandHome.setOnClickListener { onBrandHomeClick(it) }
        btnIndustryLayout.setOnClickListener { onIndustryLayoutClick(rootView, it) }
        layoutRisk.setOnClickListener { onRiskClick(it) }

        // Assigned here and not in update, so update must not run before initListener; the
        // lateinit property throws otherwise.
        browsedObserver = Observer { onBrowsedEvent(it) }
    }

    override fun update(data: GlobalSearchCompanyBean, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // The key joins name and eid with an underscore: name "A" and eid "1" give "A_1".
        // openDetailPage builds the same string to post to.
        val observeKey = data.name + "_" + data.eid
        // Unregistering the previous key first stops a reused holder from reacting to events for
        // the company it showed before.
        observedKey?.let { LiveEventBus.get<Any>(it).removeObserver(browsedObserver) }
        observedKey = observeKey
        // Requires mContext to be a FragmentActivity, or the cast throws. The observer is tied to
        // that activity's lifecycle.
        LiveEventBus.get<Any>(observeKey).observe(mContext as FragmentActivity, browsedObserver)

        rootView().background = solidRoundRect(Color.WHITE, rootCornerRadius)

        // Clearing the Glide target cancels any load from an earlier bind that could otherwise
        // replace the avatar bitmap.
        if (data.logoUrl.isNullOrEmpty()) {
            Glide.with(logoIv).clear(logoIv)
            // The short name wins when present. If both names are null, an empty string is
            // rendered.
            val name = if (data.name_short.isNullOrEmpty()) data.name else data.name_short
            logoIv.setImageBitmap(nameLogoProvider.createAvatarBitmap(name ?: ""))
        } else {
            Glide.with(logoIv).load(data.logoUrl).apply(requestOptions).into(logoIv)
        }

        data.companyNameSpan?.let { nameTv.text = it }

        // Only the value 1 shows the browsed badge.
        browsedTv.visibility = if (data.browsed == 1) View.VISIBLE else View.GONE

        // Labels are added in a fixed order: status, used-name marker, category, stock entries,
        // finance round, keyword, investor name, combined keywords, product count, then the four
        // count-based labels, each shown only for a count above zero.
        val labelNodes = arrayListOf<MoreLabelView.Node>()
        val statusNode = this.buildStatusLabel(data.status, data.statusCode)
        statusNode?.let { labelNodes.add(it) }

        if (!data.usedName.isNullOrEmpty()) {
            labelNodes.add(MoreLabelView.Node("曾用名"))
        }
        if (!data.category_new_name.isNullOrEmpty()) {
            labelNodes.add(MoreLabelView.Node(data.category_new_name ?: ""))
        }
        data.stock_info?.takeIf { it.isNotEmpty() }?.forEach {
            labelNodes.add(MoreLabelView.Node(it))
        }
        data.finance_round?.let { if (it.isNotEmpty()) labelNodes.add(MoreLabelView.Node(it)) }
        if (!data.categoryNewKeyword.isNullOrEmpty()) {
            labelNodes.add(MoreLabelView.Node(data.categoryNewKeyword ?: ""))
        }
        if (!data.investName.isNullOrEmpty()) {
            labelNodes.add(MoreLabelView.Node(data.investName ?: ""))
        }
        data.combine_keywords?.forEach {
            labelNodes.add(MoreLabelView.Node(it))
        }
        if (data.product_sku_num > 0) {
            // For example, product_sku_num 12 gives "企业产品 12".
            labelNodes.add(MoreLabelView.Node("企业产品 " + data.product_sku_num))
        }
        if (data.faithexecutee_num > 0) {
            labelNodes.add(MoreLabelView.Node("失信执行人", Color.parseColor("#1AE24444"), Color.parseColor("#FF4646")))
        }
        if (data.executee_num > 0) {
            labelNodes.add(MoreLabelView.Node("被执行人", Color.parseColor("#1AE24444"), Color.parseColor("#FF4646")))
        }
        if (data.limithighconsume_num > 0) {
            labelNodes.add(MoreLabelView.Node("限制高消费", Color.parseColor("#1AE24444"), Color.parseColor("#FF4646")))
        }
        if (data.lawcase_num > 0) {
            labelNodes.add(MoreLabelView.Node("司法案件", Color.parseColor("#1AE24444"), Color.parseColor("#FF4646")))
        }
        labelView.setNode(labelNodes)

        val infoMap = buildBasicInfoMap(data)
        // The first argument tells the view whether an info link exists. The title is "法定代表人"
        // whenever that key survived buildBasicInfoMap unchanged, and oper_name_title otherwise.
        enterpriseInfoTextView.bindData(
            !data.appPidUrl.isNullOrEmpty(),
            if (infoMap.containsKey("法定代表人")) "法定代表人" else data.oper_name_title,
            infoMap
        ) {
            val map = ArrayMap<String, String>()
            map["businessSource"] = "APP综合搜索-综合搜索结果页-企业信息"
            // The info tap requires login, then navigates through the router scheme parser to
            // appPidUrl, or to an empty string if it is null.
            LoginProvider.requireLogin(mContext, map) {
                QZDRouterSchemeParser.navigate(mContext, data.appPidUrl ?: "", null)
            }
        }

        if (data.high_value_word_list.isNullOrEmpty()) {
            tvMainText.visibility = View.GONE
            mainBusinessTv.visibility = View.GONE
        } else {
            tvMainText.visibility = View.VISIBLE
            mainBusinessTv.visibility = View.VISIBLE
            // individual 0 shows "主营：" and any other value shows "行业：".
            tvMainText.text = if (data.individual == 0) "主营：" else "行业："
            mainBusinessTv.setOmitText(data.high_value_word_list!!)
        }

        if (data.nodeName.isNullOrEmpty()) {
            industryLayout.visibility = View.GONE
        } else {
            industryTitleTv.text = data.matchSearchKey + "："
            industryLayout.visibility = View.VISIBLE
            industryNodeTv.setOmitText(data.nodeName!!)
        }

        advantageView.bind(data)
        // The whole advantage block is shown or hidden by advantageView's data count after bind.
        val hasAdvantage = advantageView.dataCount > 0
        layoutAdvantage.visibility = if (hasAdvantage) View.VISIBLE else View.GONE
        if (hasAdvantage) {
            // Both branches set the margins and line2 height on every bind, so a reused holder
            // never keeps sizes from an earlier card. One item gets common_16 margins and a
            // common_22 divider; several items get common_18/common_21 margins and common_64.
            if (advantageView.hasSingleItem()) {
                val lp = advantageView.layoutParams as ConstraintLayout.LayoutParams
                lp.topMargin = mContext.resources.getDimensionPixelOffset(R.dimen.common_16)
                lp.bottomMargin = mContext.resources.getDimensionPixelOffset(R.dimen.common_16)
                advantageView.layoutParams = lp
                val lp2 = line2.layoutParams as ConstraintLayout.LayoutParams
                lp2.height = mContext.resources.getDimensionPixelOffset(R.dimen.common_22)
                line2.layoutParams = lp2
            } else {
                val lp = advantageView.layoutParams as ConstraintLayout.LayoutParams
                lp.topMargin = mContext.resources.getDimensionPixelOffset(R.dimen.common_18)
                lp.bottomMargin = mContext.resources.getDimensionPixelOffset(R.dimen.common_21)
                advantageView.layoutParams = lp
                val lp2 = line2.layoutParams as ConstraintLayout.LayoutParams
                lp2.height = mContext.resources.getDimensionPixelOffset(R.dimen.common_64)
                line2.layoutParams = lp2
            }
        }

        // Each chip appears only when its data is present; for the peer chip, hasPeer must equal
        // 1.
        btnPeer.setVisibleOrGone(data.hasPeer == 1)
        phoneBtn.setVisibleOrGone(!data.telephoneList.isNullOrEmpty())
        addressBtn.setVisibleOrGone(!data.appAddress.isNullOrEmpty())
        btnBrandHome.setVisibleOrGone(!data.brand_homepage_url.isNullOrEmpty())
        btnIndustryLayout.setVisibleOrGone(!data.node_name_Str.isNullOrEmpty())

        // Each appendRiskCount call adds a segment only for a positive count, so a builder with no
        // segments becomes null and hides the risk row. For example, self_risk 3 and
        // competitor_risk 1500 give "自身风险3条    竞争风险999+条    ".
        val riskText = SpannableStringBuilder().apply {
            appendRiskCount(this, "自身风险", data.self_risk)
            appendRiskCount(this, "关联企业风险", data.coo_risk)
            appendRiskCount(this, "竞争风险", data.competitor_risk)
            appendRiskCount(this, "合作风险", data.partners_risk)
        }.takeUnless { it.isEmpty() }

        // Every segment ends in four spaces, so removing the last four characters drops only the
        // final separator, leaving "…竞争风险999+条" in the example above.
        riskText?.let {
            // Drop the trailing separator spaces
            it.replace(it.length - 4, it.length, "")
            tvRisk.text = it
        }
        layoutRisk.visibility = if (riskText != null) View.VISIBLE else View.GONE

        // Both key and value must be non-null. The click listener is replaced on each bind, so it
        // reports the current data with "-" prefixed to key and value.
        if (data.matchSearchKey != null && data.matchSearchValue != null) {
            dynamicMatchLayout.visibility = View.VISIBLE
            oldNameTv.text = buildMatchText(
                data.matchSearchKey + "：", data.matchSearchValue
            )
            oldNameTv.setOnClickListener {
                data.exertReportSearchResultClickMsg(
                    "-" + data.matchSearchKey,
                    "-" + data.matchSearchValue
                )
            }
        } else {
            dynamicMatchLayout.visibility = View.GONE
        }

        // Counted after every visibility above has been set for this bind. If no child is visible,
        // the bottom row and its divider line both hide.
        val visibleCount = (0 until layoutBottom.childCount).count {
            layoutBottom.getChildAt(it).visibility == View.VISIBLE
        }
        layoutBottom.visibility = if (visibleCount > 0) View.VISIBLE else View.GONE
        line.visibility = if (visibleCount > 0) View.VISIBLE else View.GONE
    }

    // --- Helpers ---

    private fun onBrowsedEvent(obj: Any) {
        // Also writes browsed onto the bean, so a later rebind of the same item keeps the badge
        // through update's browsed check.
        mData?.browsed = 1
        browsedTv.visibility = View.VISIBLE
    }

    private fun openDetailPage() {
        // The click is reported even when detailUrl is empty; only opening the page is skipped.
        mData?.let { data ->
            data.exertReportSearchResultClickMsg()

            val url = data.detailUrl
            if (!url.isNullOrEmpty()) {
                mContext.openWebView(url, "")
            }

            val observeKey = data.name + "_" + data.eid
            // Posts on the same key update observes, delayed by 1000 ms. The observer then marks
            // this card browsed.
            LiveEventBus.get<Any>(observeKey).postDelay(true, 1000)
        }
    }

    private fun onAddressClick(rootView: View, v: View) {
        // Returns before any login check when there is no address.
        val address = mData?.appAddress ?: return
        val map = ArrayMap<String, String>()
        map["businessSource"] =
            if (mData?.getInjectUiData()?.actionText == "综合") "APP综合搜索-综合搜索结果页-综合页签地址" else "APP综合搜索-综合搜索结果页-企业页签地址"
        map["registerPage"] = mData?.name.orEmpty()
        LoginProvider.checkLogin(rootView.context, map) { openAddress(address) }
    }

    /**
     * Peer and brand-home taps go straight to their handlers with no login step, unlike the
     * address, phone, industry-layout and risk taps.
     */
    private fun onPeerClick(v: View) {
        mData?.let { it.handlePeerClick(mContext) }
    }

    private fun onBrandHomeClick(v: View) {
        mData?.let { it.handleBrandHomepageClick(mContext) }
    }

    private fun onIndustryLayoutClick(rootView: View, v: View) {
        val map = ArrayMap<String, String>()
        map["businessSource"] =
            if (mData?.getInjectUiData()?.actionText == "综合") "APP综合搜索-综合搜索结果页-综合页签产业布局" else "APP综合搜索-综合搜索结果页-企业页签产业布局"
        map["registerPage"] = mData?.name.orEmpty()
        LoginProvider.checkLogin(rootView.context, map) {
            mData?.let { it.handleIndustryLayoutClick(mContext) }
        }
    }

    private fun onRiskClick(v: View) {
        mData?.let {
            val map = ArrayMap<String, String>()
            map["businessSource"] =
                if (mData?.getInjectUiData()?.actionText == "综合") "APP综合搜索-综合搜索结果页-综合页签企业风险" else "APP综合搜索-综合搜索结果页-企业页签企业风险"
            map["registerPage"] = mData?.name.orEmpty()
            // Inside the callback, it is the bean captured at tap time, not whatever mData holds
            // later.
            LoginProvider.requireLogin(mContext, map) {
                it.handleRiskScanClick(mContext)
            }
        }
    }

    private fun copyCompanyName(v: View): Boolean {
        // The clipboard receives the plain text of companyNameSpan, without styling.
        val cm = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(
            ClipData.newPlainText(
                "companyName",
                mData?.companyNameSpan?.toString()
            )
        )
        // The popup, if any, is anchored on the long-pressed view.
        longPressMenu?.show(v)
        return true
    }

    private fun openAddress(address: String) {
        // Reports the tap with "-地址" before opening the address string in a web view.
        mData?.exertReportSearchResultClickMsg("-地址")
        mContext.openWebView(address)
    }

    private fun postPhoneCallEvent() {
        mData?.exertReportSearchResultClickMsg("-电话")
        // The capacity of 1 is only an initial size; three entries are stored. isAmericaCompany is
        // stringified, which gives "null" when mData is null.
        val params: MutableMap<String, String?> = ArrayMap(1)
        params["eid"] = mData?.eid
        params["name"] = mData?.name
        params["is_america_company"] = mData?.isAmericaCompany.toString()

        // The phone action reaches whoever observes the SimpleViewModel that holderViewModel
        // resolves for this holder, as an ActionItem named "global_search_company_phont_call".
        holderViewModel(this, SimpleViewModel::class.java).liveData
            .postValue(ActionItem("global_search_company_phont_call", params))
    }

    private fun buildStatusLabel(
        statusText: String?,
        statusCode: Int
    ): MoreLabelView.Node? {
        // Null or empty status text yields no label, whatever the code.
        if (statusText.isNullOrEmpty()) return null
        // Codes share color pairs in groups, and unlisted codes such as 10 get the else pair. The
        // pair's second element becomes Node's second argument and the first becomes its third.
        val pair: Pair<Int, Int> = when (statusCode) {
            1 -> Pair(Color.parseColor("#49B371"), Color.parseColor("#E3F5ED"))
            2, 3, 4 -> Pair(Color.parseColor("#E36560"), Color.parseColor("#FCEFEF"))
            14 -> Pair(Color.parseColor("#49B371"), Color.parseColor("#E3F5ED"))
            15, 17 -> Pair(Color.parseColor("#E36560"), Color.parseColor("#FCEFEF"))
            5, 6, 7 -> Pair(Color.parseColor("#FF6C1B"), Color.parseColor("#FCEFEF"))
            else -> Pair(Color.parseColor("#80000000"), Color.parseColor("#EFF2F6"))
        }
        return MoreLabelView.Node(statusText, pair.second, pair.first)
    }

    private fun buildBasicInfoMap(bean: GlobalSearchCompanyBean): MutableMap<String, String?> {
        val map = mutableMapOf<String, String?>()
        // The value "--" counts as absent, just like an empty value.
        if (!TextUtils.isEmpty(bean.operName) && bean.operName != "--") {
            map["法定代表人"] = bean.operName!!
        }
        if (!TextUtils.isEmpty(bean.registCapi) && bean.registCapi != "--") {
            map["注册资本"] = bean.registCapi!!
        }
        if (!TextUtils.isEmpty(bean.startDate) && bean.startDate != "--") {
            map["成立日期"] = bean.startDate!!
        }
        // A single entry is shown under its custom title when one is provided
        if (map.size == 1) {
            map.keys.forEach { key ->
                map.remove(key)
                when (key) {
                    "注册资本" -> map[bean.regist_capi_title ?: "注册资本"] = bean.registCapi!!
                    "法定代表人" -> map[bean.oper_name_title ?: "法定代表人"] = bean.operName!!
                    "成立日期" -> map[bean.start_date_title ?: "成立日期"] = bean.startDate!!
                }
            }
        }
        return map
    }

    private fun appendRiskCount(
        spanBuilder: SpannableStringBuilder,
        title: String,
        count: Int
    ): SpannableStringBuilder {
        // Zero or negative counts add nothing.
        if (count <= 0) return spanBuilder
        spanBuilder.append(title)
        val start = spanBuilder.length
        // Counts above 999 show as "999+". Only the number gets highlightColor, between the title
        // and "条".
        spanBuilder.append(if (count > 999) "999+" else "$count")
        spanBuilder.setSpan(
            ForegroundColorSpan(highlightColor), start, spanBuilder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanBuilder.append("条")
        // This four-space separator is the one update trims from the last segment.
        spanBuilder.append("    ")
        return spanBuilder
    }

    private fun buildMatchText(prefix: String, content: CharSequence?): SpannableStringBuilder {
        // Only the prefix gets titleColor. SpannableStringBuilder.append keeps any spans the
        // content carries.
        val text = SpannableStringBuilder(prefix).append(content)
        text.setSpan(
            ForegroundColorSpan(titleColor), 0, prefix.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return text
    }
}
