/*
 * Binds one BoxPolicy item into a search-result card showing the title, an optional video cover,
 * label rows, the first action tag, a subsidy summary with a per-level breakdown, a horizontal
 * peer list, a city-compare row and up to five news rows. initView looks up the views, installs
 * the background drawable and sets up the peer list; initListener wires the clicks; update rebinds
 * everything on each bind. Clicks open targets through QZDRouterSchemeParser.match2 or the Uri
 * navigate extension, and several of them first report an SC_EVENT_00079 event through trackClick.
 * State kept between binds: the tags on the peer RecyclerView and the news layout hold the
 * last-bound lists, and one layout listener keeps the background's cover margin at the content
 * area's top.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box.holder

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.formatDecimal
import com.rallato.clientapp.common.common.bean.projectGradeText
import com.rallato.clientapp.common.common.bean.ProjectSubsidy
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.BoldTextSpan
import com.rallato.clientapp.container.global.home.channel.policy.box.BoxNews
import com.rallato.clientapp.container.global.home.channel.policy.box.BoxPolicy
import com.rallato.clientapp.container.global.home.view.BoxAreaMoreLabelValueItemView
import com.rallato.clientapp.container.global.home.view.BoxAreaMoreSubsidyItemView
import com.rallato.clientapp.container.global.home.view.TriangleIconDrawable
import com.rallato.clientapp.container.global.home.view.BitmapGradientDrawable
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import org.json.JSONObject
import unnamed.navigate

/**
 * 百宝箱布局  政策类型
 */
class BoxPolicyViewHolder(
    parent: ViewGroup,
    layoutId: Int
) : BaseViewHolder<BoxPolicy>(parent, layoutId) {

    /**
     * update and the listeners read these lateinit views, so they throw
     * UninitializedPropertyAccessException if reached before initView has assigned them.
     */
    private lateinit var tvTitle: TextView
    private lateinit var ivVideo: ImageView
    private lateinit var ivVideoIcon: ImageView
    private lateinit var boxItem: BoxAreaMoreLabelValueItemView
    private lateinit var layoutContent: View // 内容区域
    /**
     * Drawable set as the root background in initView; its cover margin is moved by
     * contentLayoutListener.
     */
    private lateinit var boxNormalBackground: BitmapGradientDrawable

    private lateinit var blockPeer: TextView // 同行，视觉分块用
    private lateinit var peer: RecyclerView // 同行列表
    /**
     * Created on the first non-empty peer binding and reused while peers stay non-empty; set back
     * to null when a bound item has no peers.
     */
    private var companyAdapter: BoxPolicyCompanyAdapter? = null

    private lateinit var groupPeer: Group
    private lateinit var tvCompare: TextView // 城市对比点击
    private lateinit var tvCompareBlank: TextView // 占位空白
    private lateinit var compareMore: TextView // 城市对比点击
    private lateinit var compareVs: ImageView // 城市对比点击
    private lateinit var groupCompare: Group

    private lateinit var blockNews: TextView // 最新消息，视觉分块用
    private lateinit var layoutNews: LinearLayout // 最新消息列表
    private lateinit var groupNews: Group

    private lateinit var lineUpDown: View //上下左右间距
    private lateinit var action1: TextView //查看详情
    private lateinit var action2: TextView //前去申报
    private lateinit var action3: TextView //查看逐级补贴

    private lateinit var tvMaxSubsidy: TextView //最高补贴
    private lateinit var tvAddress: TextView //地址
    private lateinit var boxAreaMoreSubsidyItemView: BoxAreaMoreSubsidyItemView //逐级补贴内容
    private lateinit var groupSubsidy: Group

    /**
     * Grey rounded rectangle used for every Glide fallback state, so a missing or failing cover
     * still keeps the card's shape.
     */
    private val backgroundDrawable = solidRoundRect(
        ContextCompat.getColor(mContext, R.color.rallato_color_bg_grey),
        mContext.resources.getDimension(R.dimen.common_12)
    )

    /**
     * run yields the result of its last call, transform, after placeholder, error and fallback
     * were set on the same receiver; covers are center-cropped first and then given corners with
     * the common_12 radius.
     */
    private val glideOptions: RequestOptions = RequestOptions().run {
        placeholder(backgroundDrawable)
        error(backgroundDrawable)
        fallback(backgroundDrawable)
        transform(CenterCrop(), RoundedCorners(parent.resources.getDimensionPixelSize(R.dimen.common_12)))
    }

    /**
     * One listener instance per holder, so update can remove and re-add it without stacking
     * duplicates on a recycled holder.
     */
    private val contentLayoutListener =
        View.OnLayoutChangeListener { v, l, t, r, b, oldl, oldt, oldr, oldb ->
            BoxPolicyViewHolder.onLayoutChange(this, v, l, t, r, b, oldl, oldt, oldr, oldb)
        }

    /**
     * Opens the jump URL of the project body at position; out-of-range positions and a null list
     * do nothing, so tapping action1 with no tags is harmless.
     */
    private fun openTagJump(position: Int) {
        mData?.projectBodyList?.let { actions ->
            if (position < actions.size) {
                QZDRouterSchemeParser.match2(mContext, actions[position].jumpUrl, null)
            }
        }
    }

    companion object {

        /**
         * t is the content area's top within its parent; passing it on after each layout keeps the
         * background overlay aligned even when the video or label rows change the height above it.
         */
        @JvmStatic
        private fun onLayoutChange(
            holder: BoxPolicyViewHolder,
            v: View,
            l: Int,
            t: Int,
            r: Int,
            b: Int,
            oldl: Int,
            oldt: Int,
            oldr: Int,
            oldb: Int
        ) {
            // 背景覆盖层的顶部跟随内容区域的 top
            holder.boxNormalBackground.setCoverMarginTop(t.toFloat())
        }

    }

    /**
     * Inflates one news row without attaching it (attachToRoot is false); the caller adds it to
     * layoutNews.
     */
    private fun createNewsView(container: ViewGroup, news: BoxNews): View {
        val root = LayoutInflater.from(container.context)
            .inflate(R.layout.layout_box_policy_news, container, false)
        val title = root.findViewById<TextView>(R.id.tv_name)
        val time = root.findViewById<TextView>(R.id.tv_time)
        // The triangle drawable is set as the title's left compound drawable.
        title.setCompoundDrawables(TriangleIconDrawable(mContext), null, null, null)
        title.text = news.title
        time.text = news.releaseTime
        // Each row reports its own title with the news-specific track sign before opening that
        // news item's jumpUrl.
        root.onClick {
            trackClick(
                otherMsg = news.title,
                buttonName = "最新消息单条",
                moduleName = "项目卡片-最新消息",
                trackSign = "aqzdys.b2692.c2695.click.SC_EVENT_00079"
            )
            QZDRouterSchemeParser.match2(mContext, news.jumpUrl, null)
        }
        return root
    }

    /**
     * Builds one SC_EVENT_00079 with a fixed page title and the current context's class name as
     * pageName, then hands it to SensorsTracker; a null trackSign or requirementId falls back to
     * the defaults on the last two lines.
     */
    private fun trackClick(
        otherMsg: String? = null,
        buttonName: String? = null,
        moduleName: String? = null,
        trackSign: String? = null, // 传空值用默认值 aqzdys.b2692.c2693.click.SC_EVENT_00079
        requirementId: String? = null // 传空值用默认值 319
    ) {
        SC_EVENT_00079().apply {
            pageTitle = "APP综合搜索结果页"
            pageName = mContext.javaClass.name
            this.otherMsg = otherMsg
            this.moduleName = moduleName
            this.buttonName = buttonName
            this.requirement_id = requirementId ?: "319"
            this.track_sign = trackSign ?: "aqzdys.b2692.c2693.click.SC_EVENT_00079"
        }.let { SensorsTracker.track(it) }
    }

    /**
     * Reports the click with the card title and the default track sign, then opens the compare
     * jump URL of cityImgVO; when mData or cityImgVO is null, match2 gets a null URL.
     */
    private fun openCompareReport(holder: BoxPolicyViewHolder) {
        holder.trackClick(
            otherMsg = holder.tvTitle.text.toString(),
            buttonName = "查看对比报告",
            moduleName = "项目卡片-单项政策对比",
            trackSign = null
        )
        QZDRouterSchemeParser.match2(mContext, holder.mData?.cityImgVO?.jumpUrl, null)
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun View.onClick(crossinline action: () -> Unit) {
        this.setOnClickListener { action() }
    }

    /**
     * Returns null when there is no maximum subsidy or formatDecimal yields null, which makes
     * update show "政策支持" and hide the breakdown. Example: if formatDecimal gives "50" and the
     * grade is 2, the text is "补贴金额（汇总）50万" with only "50万" red and bold; grade 4 uses "补贴金额（最高）"
     * instead.
     */
    private fun buildSubsidyText(projectSubsidy: ProjectSubsidy, projectGrade: Int): CharSequence? {
        val subsidyMoney = projectSubsidy.maxSubsidyMoney

        if (subsidyMoney == null) {
            return null
        }
        val moneyStr = (subsidyMoney.toDouble()).formatDecimal() ?: return null

        val builder = SpannableStringBuilder()
        val label = if (projectGrade == 4) {
            "补贴金额（最高）"
        } else {
            "补贴金额（汇总）"
        }
        builder.append(label)
        val boldSpan = BoldTextSpan()
        // boldStart and valueStart are both taken after the label, so both spans cover exactly the
        // money text and its "万" suffix.
        val boldStart = builder.length
        val span = ForegroundColorSpan(Color.parseColor("#EF524D"))
        val valueStart = builder.length
        builder.append("${moneyStr}万")
        builder.setSpan(span, valueStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(boldSpan, boldStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return SpannedString(builder)
    }

    /**
     * Every view is set on each call because holders are recycled; any branch that skipped a view
     * would leave the previous item's state on it.
     */
    override fun update(data: BoxPolicy, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvTitle.text = data.projectName
        when {
            data.videoCover.isNullOrEmpty() -> { // 无视频
                ivVideoIcon.visibility = View.GONE
                ivVideo.visibility = View.GONE
                (boxItem.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    it.bottomToTop = R.id.action_1
                    boxItem.layoutParams = it
                }
                boxItem.setTextSize(mContext.resources.getDimension(R.dimen.common_26))
                ((action1.layoutParams) as ConstraintLayout.LayoutParams).let { params ->
                    params.topToBottom = R.id.boxItem
                    action1.layoutParams = params
                }
            }
            else -> {
                ivVideo.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the play icon's space, so layout is the same
                // for video and non-video covers.
                ivVideoIcon.visibility =
                    if (data.isVideo == true) View.VISIBLE else View.INVISIBLE
                Glide.with(ivVideo)
                    .load(data.videoCover)
                    .apply(glideOptions)
                    .into(ivVideo)
                (boxItem.layoutParams as ConstraintLayout.LayoutParams).also {
                    it.topToTop = R.id.iv_video
                    it.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    it.bottomToBottom = R.id.iv_video
                    boxItem.layoutParams = it
                }
                boxItem.setTextSize(mContext.resources.getDimension(R.dimen.common_24))

                ((action1.layoutParams) as ConstraintLayout.LayoutParams).let { params ->
                    params.topToBottom = R.id.iv_video
                    action1.layoutParams = params
                }
            }
        }

        // Rows are added only when their value is present, so the view gets zero to four rows.
        // Example: a departmentName of "" and subsidyCompanyCount of 12 yield no department row
        // but "获批企业数：12家".
        boxItem.setData(
            mutableListOf<String>().apply {
                data.departmentName?.takeIf { it.isNotEmpty() }?.let {
                    add("政府部门：$it")
                }
                // The grade text comes from relevanceProjectVO when that object exists and
                // projectGradeText returns non-null for it; otherwise the item's own projectGrade
                // is used.
                val grade = data.relevanceProjectVO?.let { projectGradeText(it.projectGrade) }
                    ?: projectGradeText(data.projectGrade)
                if (!grade.isNullOrEmpty()) {
                    add("部门级别：$grade")
                }
                data.suitList?.takeIf { it.isNotEmpty() }?.let {
                    // Only the first applicable target is shown.
                    add("适用对象：${it.first()}")
                }
                if ((data.subsidyCompanyCount ?: 0) > 0) {
                    add("获批企业数：${data.subsidyCompanyCount}家")
                }
            }
        )

        // 只显示第一条
        val tags = data.projectBodyList?.map { it.name ?: "" }
        // Null tag names become "", so a first tag with no name still shows action1 with empty
        // text.
        if (tags?.isNotEmpty() == true) {
            action1.visibility = View.VISIBLE
            action1.text = tags[0]
        } else {
            action1.visibility = View.GONE
        }
        // 根据内容区域的顶部位置来设置背景边距
        layoutContent.removeOnLayoutChangeListener(contentLayoutListener)
        layoutContent.addOnLayoutChangeListener(contentLayoutListener)

        // 逐级补贴
        val grade = data.projectGrade
        val ps = data.projectSubsidy
        // cs is null either when there is no projectSubsidy or when buildSubsidyText gave up; both
        // cases show the same fallback text.
        var cs = if (ps != null) buildSubsidyText(ps, grade) else null
        if (ps == null || cs == null) {
            tvMaxSubsidy.text = "政策支持"
            cs = null
        } else {
            tvMaxSubsidy.text = cs
        }

        // 查看逐级补贴 级别为 4 时不显示。
        val showSubsidyRich = if (grade == 4 || ps == null || cs == null) {
            false
        } else {
            tvAddress.text = data.projectSubsidy?.subsidyChildForBox?.address
            val contentList = mutableListOf<String>()
            data.projectSubsidy?.subsidyChildForBox?.let {
                when (grade) {
                    0,
                    1 -> {
                        if (!it.countryDesc.isNullOrEmpty()) {
                            contentList.add("${it.countryDesc}：${it.countrySubsidyStr}")
                        }
                        if (!it.provinceDesc.isNullOrEmpty()) {
                            contentList.add("${it.provinceDesc}：${it.provinceSubsidyStr}")
                        }
                        if (!it.cityDesc.isNullOrEmpty()) {
                            contentList.add("${it.cityDesc}：${it.citySubsidyStr}")
                        }
                        if (!it.countyDesc.isNullOrEmpty()) {
                            contentList.add("${it.countyDesc}：${it.countySubsidyStr}")
                        }
                    }
                    2 -> {
                        if (!it.provinceDesc.isNullOrEmpty()) {
                            contentList.add("${it.provinceDesc}：${it.provinceSubsidyStr}")
                        }
                        if (!it.cityDesc.isNullOrEmpty()) {
                            contentList.add("${it.cityDesc}：${it.citySubsidyStr}")
                        }
                        if (!it.countyDesc.isNullOrEmpty()) {
                            contentList.add("${it.countyDesc}：${it.countySubsidyStr}")
                        }
                    }
                    3 -> {
                        if (!it.cityDesc.isNullOrEmpty()) {
                            contentList.add("${it.cityDesc}：${it.citySubsidyStr}")
                        }
                        if (!it.countyDesc.isNullOrEmpty()) {
                            contentList.add("${it.countyDesc}：${it.countySubsidyStr}")
                        }
                    }
                }
            }
            boxAreaMoreSubsidyItemView.setData(contentList)
            true
        }

        groupSubsidy.visibility = if (showSubsidyRich) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // 同行广场
        if (data.isPeerEmpty()) {
            groupPeer.visibility = View.GONE
            peer.adapter = null
            companyAdapter = null
            peer.tag = null
        } else {
            groupPeer.visibility = View.VISIBLE
            // != compares the lists with equals, so rebinding an equal list leaves the adapter and
            // its scroll position alone.
            if (peer.tag != data.projectBoxPeerVOList) {
                if (companyAdapter == null) {
                    companyAdapter = BoxPolicyCompanyAdapter()
                }
                companyAdapter?.setData(data.projectBoxPeerVOList.orEmpty())
                peer.adapter = companyAdapter
            }
            peer.tag = data.projectBoxPeerVOList
        }

        // 城市对比
        tvCompare.text =
            data.cityImgVO?.countyName?.takeIf { it.isNotEmpty() } ?: data.cityImgVO?.cityName
        groupCompare.visibility = if (data.singleCompare == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // 最新消息
        if (data.projectBoxNewsVOList.isNullOrEmpty()) {
            groupNews.visibility = View.GONE
            layoutNews.tag = null
        } else {
            groupNews.visibility = View.VISIBLE
            if (layoutNews.tag != data.projectBoxNewsVOList) {
                layoutNews.removeAllViews()
                // Caps the rows at five: seven news items give 5 rows, three give 3, so subList
                // never goes past the end.
                val newsCount = when {
                    data.projectBoxNewsVOList?.size ?: 0 >= 5 -> 5
                    else -> data.projectBoxNewsVOList?.size ?: 0
                }
                data.projectBoxNewsVOList?.subList(0, newsCount)?.forEach {
                    val itemView = createNewsView(layoutNews, it)
                    layoutNews.addView(itemView)
                }
            }
            layoutNews.tag = data.projectBoxNewsVOList
        }
    }

    /**
     * Clicks read mData when they fire, so they act on whatever item was bound last.
     */
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The whole card calls the item's exertReportSearchResultClickMsg before opening its
        // jumpUrl; nothing happens while mData is null.
        rootView.onClick {
            mData?.let {
                it.exertReportSearchResultClickMsg()
                QZDRouterSchemeParser.match2(mContext, it.jumpUrl, null)
            }
        }
        action1.onClick {
            trackClick(
                otherMsg = tvTitle.text.toString(),
                buttonName = "查看详情",
                moduleName = "项目卡片-查看详情",
                trackSign = "aqzdys.b2692.c3017.click.SC_EVENT_00079",
                requirementId = "346"
            )
            // action1 shows the first tag's name, so its click opens that same first project body.
            openTagJump(0)
        }
        action2.onClick {
            openApplyDialog(mContext)
        }

        action3.onClick {
            mData?.jumpUrl?.let {
                val builder = android.net.Uri.parse(it)
                    .buildUpon()
                    .appendQueryParameter("openArea", "1")
                QZDRouterSchemeParser.match2(mContext, builder.toString(), null)
            }
        }

        // One shared lambda, so the city text, the blank spacer, the more label and the vs icon
        // all act the same.
        val compareAction = { openCompareReport(this) }
        tvCompare.onClick(compareAction)
        tvCompareBlank.onClick(compareAction)
        compareMore.onClick(compareAction)
        compareVs.onClick(compareAction)
    }

    private fun openApplyDialog(context: Context) {
        // card is null when no item is bound; projectSource always holds one entry, the project
        // name or "" when it is missing.
        val card: JSONObject? = mData?.let { qj ->
            JSONObject().apply {
                put("title", qj.projectName)
                put("desc", "我要申报")
                put("url", qj.jumpUrl)
            }
        }
        android.net.Uri.parse("qzd://app/me/stayDialog")
            .navigate(
                context,
                "code" to "90288",
                "card" to card,
                "pageTitle" to mData?.projectName,
                "projectSource" to ArrayList<String>().apply {
                    add(mData?.projectName ?: "")
                }
            )
    }

    /**
     * Sets the background before any layout pass, so the layout listener added in update always
     * finds boxNormalBackground assigned.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        boxNormalBackground = BitmapGradientDrawable(mContext, R.drawable.bg_global_search_box_policy)
        rootView.background = boxNormalBackground
        tvTitle = rootView.findViewById(R.id.tv_title)
        ivVideo = rootView.findViewById(R.id.iv_video)
        ivVideoIcon = rootView.findViewById(R.id.iv_video_play)
        boxItem = rootView.findViewById(R.id.boxItem)
        layoutContent = rootView.findViewById(R.id.layout_content)
        blockPeer = rootView.findViewById(R.id.block_peer)
        peer = rootView.findViewById(R.id.peer)
        peer.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // The first item gets a left inset and every item a right inset, so the outer edges and
        // the gaps between items all equal common_20.
        peer.addItemDecoration(object :RecyclerView.ItemDecoration(){
            private val edgeSpacing = mContext.resources.getDimensionPixelSize(R.dimen.common_20)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = edgeSpacing
                }
                outRect.right = edgeSpacing
            }
        })
        // Snaps the horizontal peer list to one item at a time after a fling or drag.
        val snap  = PagerSnapHelper()
        snap.attachToRecyclerView(peer)
        tvCompare = rootView.findViewById(R.id.compare_city)
        tvCompareBlank = rootView.findViewById(R.id.compare_blank)
        compareMore = rootView.findViewById(R.id.compare_more)
        compareVs = rootView.findViewById(R.id.compare_vs)
        groupCompare = rootView.findViewById(R.id.group_compare)
        groupPeer = rootView.findViewById(R.id.group_peer)

        blockNews = rootView.findViewById(R.id.block_news)
        layoutNews = rootView.findViewById(R.id.layout_news)
        groupNews = rootView.findViewById(R.id.group_news)

        lineUpDown = rootView.findViewById(R.id.line_up_down)
        action1 = rootView.findViewById(R.id.action_1)
        action2 = rootView.findViewById(R.id.action_2)
        action3 = rootView.findViewById(R.id.action_3)

        tvMaxSubsidy = rootView.findViewById(R.id.tv_max_subsidy)
        tvAddress = rootView.findViewById(R.id.tv_address)
        boxAreaMoreSubsidyItemView = rootView.findViewById(R.id.boxItem_subsidy)
        groupSubsidy = rootView.findViewById(R.id.group_subsidy)
    }
}
