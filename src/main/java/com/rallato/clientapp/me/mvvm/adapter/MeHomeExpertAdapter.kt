/*
 * Binds expert recommendation cards on the me home page from a public list of MeExpertBean. Each
 * ViewHolder fills the avatar, name, tags, school and position lines, the patent, paper and
 * cooperation counts, the match score and up to two keywords. The count lines are built from
 * clickable spans that ask for login before opening a web view, so their TextViews need
 * LinkMovementMethod. Keyword widths depend on the measured card, so a holder binds once with a
 * width of 0, computes a per-keyword maximum on its first global layout, and then binds the same
 * bean again. A card click either opens login or tracks an event and routes to the expert's detail
 * URL.
 */
package com.rallato.clientapp.me.mvvm.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.scale
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.appendStyled
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.widget.FlowTagsTextView
import com.rallato.clientapp.common.widget.MoreTagsView
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.mvvm.bean.MeExpertBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import app.status.PositionMode
import app.util4.ClickGuard
import app.config.LoginProvider
import app.router4.openWebView
import app.view.getLayoutInflater
import app.ui4.QzdContext

class MeHomeExpertAdapter : RecyclerView.Adapter<MeHomeExpertAdapter.ViewHolder>() {
    /**
     * Backing list that every callback reads by position; it is public and changed from outside,
     * so whoever changes it must also notify the adapter.
     */
    val experts = arrayListOf<MeExpertBean>()

    /**
     * Color of the caption prefixes, such as the patent caption.
     */
    @ColorInt private val labelColor = Color.parseColor("#A8B0BC")

    /**
     * Color of a count shown as not disclosed; that text is never clickable.
     */
    @ColorInt private val textColor = Color.parseColor("#666666")

    /**
     * Color of a clickable count value.
     */
    @ColorInt private val accentColor = Color.parseColor("#3981F4")

    override fun getItemCount() = experts.size

    override fun getItemViewType(position: Int): Int {
        val data = experts[position]
        // Items with a null or blank position report NO_POSITION and all others report NORMAL; the
        // enum ordinal is used as the view type.
        val hasPosition =
            if (data.position.isNullOrBlank()) PositionMode.NO_POSITION else PositionMode.NORMAL
        return hasPosition.ordinal
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(experts[position])
    }

    /**
     * viewType is ignored, so every type inflates the same card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.getLayoutInflater().inflate(R.layout.item_expert_card, parent, false)
        return ViewHolder(view)
    }

    /** 构建标签和链接的文本 */
    private fun buildLabelText(
        prefix: String,
        label: String,
        url: String?,
        context: Context
    ): SpannedString {
        val buffer = SpannableStringBuilder()
        // Undisclosed values get plain colored text. Any other label makes both the prefix and the
        // value clickable, and each asks for login before opening the same url. Example: label
        // "12" gives two click spans, while "未公开" gives none.
        if ("未公开" != label) {
            buffer.appendClickable(prefix, labelColor) { view ->
                LoginProvider.requireLogin(context) { openLabelUrl(url, context) }
            }
            buffer.appendClickable(label, accentColor) { view ->
                LoginProvider.requireLogin(context) { openValueUrl(url, context) }
            }
        } else {
            buffer.color(labelColor) { append(prefix) }
            buffer.color(textColor) { append(label) }
        }
        return SpannedString(buffer)
    }

    private fun openLabelUrl(url: String?, context: Context) {
        // A null url makes the click do nothing after login.
        if (null != url) {
            context.openWebView(url, "")
        }
    }

    /**
     * Behaves the same as openLabelUrl, so the prefix span and the value span lead to one url.
     */
    private fun openValueUrl(url: String?, context: Context) {
        if (null != url) {
            context.openWebView(url, "")
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bind; the click listener and the layout listener both read it, so they act on the
         * item that was bound last.
         */
        lateinit var expert: MeExpertBean

        private val context: Context = itemView.context

        /**
         * Request manager built for this context; it is passed to the router on card clicks and
         * supplies the activity name for tracking.
         */
        private val requestManager = QzdContext.createBuilder().setTarget(context).build()

        private val resources = context.resources

        private val portraitView = itemView.findViewById<ImageView>(R.id.iv_expert_portrait)

        private val nameView = itemView.findViewById<TextView>(R.id.tv_expert_name)

        private val tagsView = itemView.findViewById<MoreTagsView>(R.id.view_tags)

        private val goodAtView = itemView.findViewById<TextView>(R.id.tv_good_at)

        private val goodAtTitleView = itemView.findViewById<TextView>(R.id.tv_good_at_title)

        private val flowTagsView = itemView.findViewById<FlowTagsTextView>(R.id.tv_flow_tags)

        private val patentNumView = itemView.findViewById<TextView>(R.id.tv_patent_num)

        private val docNumView = itemView.findViewById<TextView>(R.id.tv_doc_num)

        private val cooperationView = itemView.findViewById<TextView>(R.id.tv_coop_enterprise_company_cnt)

        private val matchScoreView = itemView.findViewById<TextView>(R.id.tv_expert_match_score)

        /**
         * Loaded from assets once per holder and used only for the match score digits.
         */
        private val digitsTypeface =
            Typeface.createFromAsset(context.assets, "D-DIN.ttf")

        private val keywordsTitleView = itemView.findViewById<TextView>(R.id.tv_keywords_title)

        private val keyword1View = itemView.findViewById<TextView>(R.id.tv_keywords_1)

        private val keyword2View = itemView.findViewById<TextView>(R.id.tv_keywords_2)

        /**
         * Pixel width held back from the card width before the rest is split between the keywords.
         */
        private val reservedWidth = getDimenPixelOffset(context.resources, R.dimen.common_72)

        /**
         * Stays 0 until the first global layout; while it is 0, bind gives the keyword views a max
         * width of 0.
         */
        private var keywordMaxWidth = 0

        init {
            itemView.setOnClickListener {
                // Rapid repeat clicks are dropped.
                if (ClickGuard.isFastClick()) return@setOnClickListener
                // 打开专家详情页面
                if (LoginProvider.provider.isVipUser()) {
                    // When isVipUser is true, this branch only opens login and neither tracks nor
                    // routes.
                    context.openLogin()
                } else {
                    trackDetailClick()
                    // Reads expert at click time, so a recycled holder routes to its current item;
                    // a null detail url is passed as an empty string.
                    QZDRouterSchemeParser.match2(
                        context,
                        expert.detailUrl ?: "",
                        QZDRouterSchemeParser.OperatingExt(this@ViewHolder.requestManager)
                    )
                }
            }
            val holder = this
            // The listener fires on every layout pass but only acts while the width is still 0.
            // Example: a 1080px card, a 200px title and a 72px reserve give (1080 - 200 - 72) / 2
            // = 404px per keyword, and bind then runs again so the keyword views pick that value
            // up.
            itemView.viewTreeObserver.addOnGlobalLayoutListener {
                // 首次布局后按关键词标题宽度算出单个关键词的最大宽度，再重新绑定
                if (holder.keywordMaxWidth == 0) {
                    holder.keywordMaxWidth = ((itemView.measuredWidth - holder.keywordsTitleView.paint.measureText(
                        holder.keywordsTitleView.text.toString()
                    ) - holder.reservedWidth) / 2).toInt()
                    holder.bind(holder.expert)
                }
            }
        }

        private fun buildSchoolAndPositionTags(data: MeExpertBean): ArrayList<SpannedString> {
            // Returns zero, one or two lines, school first and then position, each a bold caption
            // followed by a grey value; null or empty fields are skipped.
            val result = arrayListOf<SpannedString>()

            data.university_school?.takeIf { it.isNotEmpty() }?.let { school ->
                val school1 = SpannableStringBuilder()
                school1.bold { append("所在单位：") }
                school1.color(Color.parseColor("#8B909C")) { append(school) }
                SpannedString(school1)
            }?.let { result.add(it) }

            data.position_first?.takeIf { it.isNotEmpty() }?.let { position ->
                val position1 = SpannableStringBuilder()
                position1.bold { append("职位：") }
                position1.color(Color.parseColor("#8B909C")) { append(position) }
                SpannedString(position1)
            }?.let { result.add(it) }

            return result
        }

        /**
         * Null and 0 both read as not disclosed: null gives "未公开", 0 gives "未公开" and 7 gives "7";
         * buildLabelText then leaves that text without links.
         */
        private fun formatCount(count: Int?) = count?.takeIf { it != 0 }?.toString() ?: "未公开"

        fun bind(data: MeExpertBean) {
            expert = data

            val dimen12 = resources.getDimensionPixelOffset(R.dimen.common_12)

            // 专家头像及名字
            val head_portrait = data.head_portrait?.takeIf { it.isNotBlank() }
            val usePlaceHolder = if (head_portrait != null) {
                Glide.with(context).load(head_portrait)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(dimen12)
                    )
                    .placeholder(R.mipmap.common_icon_head_defult).into(portraitView) == null
            } else {
                true
            }
            // For a missing or blank portrait, any pending Glide load is cleared first so a
            // recycled request cannot overwrite the text avatar. That avatar is drawn from the
            // first character of the name, or from an empty string when the name is blank.
            if (usePlaceHolder) {
                Glide.with(portraitView).clear(portraitView)
                portraitView.setImageBitmap(
                    TextAvatarRenderer(context, dimen12.toFloat()).createAvatarBitmap(
                        data.name?.takeIf { it.isNotBlank() }?.take(1) ?: ""
                    )
                )
            }
            nameView.text = data.name ?: ""

            // 擅长领域
            if (!data.good_field.isNullOrEmpty()) {
                goodAtView.isVisible = true
                goodAtTitleView.isVisible = true
                goodAtView.text = data.good_field
            } else {
                goodAtView.isVisible = false
                goodAtTitleView.isVisible = false
            }

            // Spacing and sizes are applied again on each bind because holders are recycled.
            flowTagsView.setLineSpacing(getDimenSize(resources, R.dimen.common_12), 1f)
            flowTagsView.itemSpace = getDimenSize(resources, R.dimen.common_24)
            // An empty line list becomes null, so the flow view is hidden rather than shown empty.
            val flowTags = buildSchoolAndPositionTags(data).takeIf { it.isNotEmpty() }
            if (flowTags != null) {
                flowTagsView.visibility = View.VISIBLE
                flowTagsView.setTextList(flowTags)
            } else {
                flowTagsView.visibility = View.GONE
            }

            tagsView.tagHeight = getDimenPixelOffset(tagsView.resources, R.dimen.common_32)
            tagsView.tagTextSize = getDimenSize(tagsView.resources, R.dimen.common_20)
            tagsView.showEndNumber = true
            tagsView.setTags(data.expert_tags)

            // 调整姓名上边距
            val nameViewParams = nameView.layoutParams as ConstraintLayout.LayoutParams
            // Reads the tags back from the view after setTags: no tags gives the larger common_34
            // top margin, and any tags give common_12.
            nameViewParams.topMargin = when (tagsView.tags.isNullOrEmpty()) {
                false -> getDimenPixelOffset(resources, R.dimen.common_12)
                else -> getDimenPixelOffset(resources, R.dimen.common_34)
            }
            // Assigning layoutParams back makes the view request a new layout with the changed
            // margin.
            nameView.layoutParams = nameViewParams

            // 设置专利
            val patentUrl: String?
            patentNumView.movementMethod = LinkMovementMethod.getInstance()
            // The LinkMovementMethod set just before this lets the clickable spans receive taps.
            // The patent, paper and cooperation lines follow the same steps, each with its own
            // caption, count and url.
            formatCount(data.patent_num).let {
                patentUrl = data.patent_num_url_app
                patentNumView.text =
                    buildLabelText(
                        "专利：",
                        it,
                        patentUrl,
                        patentNumView.context)
            }

            // 设置论文
            val docUrl: String?
            docNumView.movementMethod = LinkMovementMethod.getInstance()
            formatCount(data.doc_num).let {
                docUrl = data.doc_num_url_app
                docNumView.text =
                    buildLabelText("论文：",
                        it,
                        docUrl,
                        docNumView.context)
            }

            // 设置合作企业
            val coopUrl: String?
            cooperationView.movementMethod = LinkMovementMethod.getInstance()
            formatCount(data.coop_enterprise_company_cnt).let {
                coopUrl = data.coop_enterprise_company_cnt_url_app
                cooperationView.text =
                    buildLabelText("合作企业：",
                        it,
                        coopUrl,
                        cooperationView.context)
            }

            // Example: matchingDegree "86" shows a bold D-DIN "86", then "%", a line break and the
            // caption 匹配度 at 0.625 scale in its own color; a null or empty value hides the view.
            if (!data.matchingDegree.isNullOrEmpty()) {
                matchScoreView.visibility = View.VISIBLE
                matchScoreView.text = buildSpannedString {
                    bold {
                        appendStyled(digitsTypeface) { append(data.matchingDegree) }
                    }
                    append("%\n")
                    color(Color.parseColor("#CCFFFFFF")) { scale(0.625f) { append("匹配度") } }
                }
            } else {
                matchScoreView.visibility = View.GONE
            }

            // Only the first two entries of the keyword list are used; without a first entry, the
            // title and both keyword views are hidden.
            val firstTag = data.tech_field_word_std_patent_list?.takeIf { it.isNotEmpty() }?.get(0)
            if (firstTag != null) {
                keywordsTitleView.visibility = View.VISIBLE
                keyword1View.visibility = View.VISIBLE
                keyword1View.text = firstTag.keyword
                // A null appUrl makes the click do nothing after login.
                keyword1View.setOnClickListener {

                    LoginProvider.requireLogin(this.context) {
                        firstTag.appUrl?.let { context.openWebView(it, "") }
                    }
                }
            } else {
                keywordsTitleView.visibility = View.GONE
                keyword1View.visibility = View.GONE
                keyword2View.visibility = View.GONE
            }

            // With two keywords, each gets keywordMaxWidth; with only one, the first may take
            // twice that width. Example: 404px each, or 808px for one alone.
            val secondTag = data.tech_field_word_std_patent_list?.takeIf { it.size > 1 }?.get(1)
            if (secondTag != null) {
                keyword2View.visibility = View.VISIBLE
                keyword2View.text = secondTag.keyword
                keyword1View.maxWidth = keywordMaxWidth
                keyword2View.maxWidth = keywordMaxWidth
                keyword2View.setOnClickListener {

                    LoginProvider.requireLogin(this.context) {
                        secondTag.appUrl?.let { context.openWebView(it, "") }
                    }
                }
            } else {
                keyword2View.visibility = View.GONE
                keyword1View.maxWidth = keywordMaxWidth * 2
            }
        }

        /** 上报专家详情点击事件 */
        private fun trackDetailClick() {
            // Uses the name of the expert bound at click time as the extra message.
            val event = SC_EVENT_00079().apply {
                otherMsg = expert.name
                pageTitle = "APP我的首页"
                moduleName = "专家推荐"
                buttonName = "专家详情"
                // The page name is the class name of the request manager's activity, or null when
                // there is none.
                pageName = requestManager.activity?.javaClass?.name
                requirement_id = "319"
                track_sign = "aqzdys.b2475.c2477.click.SC_EVENT_00079"
            }
            SensorsTracker.report(event)
        }
    }
}
