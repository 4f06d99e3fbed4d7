/*
 * Binds one expert card in a list: update fills in the portrait, name, tags, good-at field, two
 * keyword chips, unit/position flow tags, three clickable counts and a match score. Every update
 * call sets each optional view's visibility in both branches, so a reused holder never keeps the
 * previous expert's state. update relies on the lateinit views that initView assigns, so initView
 * has to run first. Taps on the card, the keyword chips and the count spans go through
 * LoginProvider before a web view opens, and most taps also send a click report built from mData.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.TextAvatarRenderer
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.appendStyled
import com.rallato.clientapp.common.widget.FlowTagsTextView
import com.rallato.clientapp.common.widget.MoreTagsView
import com.rallato.clientapp.container.global.home.channel.bean.ExertBean
import com.rallato.clientapp.container.global.home.channel.bean.TechFieldWord
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.openWebView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

import app.config.LoginProvider
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import report.exertReportClickMessage

/**
 * 首页-"专家"item(专家的头像、姓名、标签、擅长技术、关键词(研究专长)等)
 **/
class ExertHolder(
    parent: ViewGroup,
    layoutId: Int
) : BaseViewHolder<ExertBean>(parent, layoutId) {

    private val nameColor = Color.parseColor("#A8B0BC")  //带链接数据名称颜色
    private val valueColor = Color.parseColor("#666666") //带链接数据值颜色
    private val linkColor = Color.parseColor("#3981F4")  //带链接数据链接颜色

    /**
     * Zero means not yet measured. initView fills it once per holder with half the width left
     * beside the keyword title, and bindKeywords uses it to cap tvKeywords1.
     */
    private var keywordMaxWidth = 0 //两关键词最大宽度
    /**
     * 左边距 + 右边距
     */
    private val sidePadding = getDimenPixelOffset(mContext.resources, R.dimen.common_72)

    /**
     * D-DIN字体
     */
    private val digitsTypeface = Typeface.createFromAsset(mContext.assets, "D-DIN.ttf")

    /**
     * 专家头像加载配置
     */
    private val headPortraitOption: RequestOptions = RequestOptions()
        .fallback(R.mipmap.common_ic_default_head_boss)
        .error(R.mipmap.common_ic_default_head_boss)
        .placeholder(R.mipmap.common_ic_default_head_boss)
        .transform(CenterInside(), RoundedCorners(parent.resources.getDimensionPixelSize(R.dimen.common_8)))
        .diskCacheStrategy(DiskCacheStrategy.DATA)

    /**
     * 专家头像
     */
    private lateinit var ivExpertPortrait: ImageView

    /**
     * 标签VIEW MoreTagsView
     */
    private lateinit var viewTags: MoreTagsView

    /**
     * 专家名称controller中number_name text_name
     */
    private lateinit var tvExpertName: TextView

    /**
     * 擅长技术
     */
    private lateinit var tvGoodAt: TextView

    /**
     * 擅长技术title
     */
    private lateinit var tvGoodAtTitle: TextView

    /**
     *  流式控件
     */
    private lateinit var tvFlowTags: FlowTagsTextView

    /**
     * 研究专长title
     */
    private lateinit var tvKeywordsTitle: TextView

    /**
     * 关键词1(研究专长)
     */
    private lateinit var tvKeywords1: TextView

    /**
     * 关键词2(研究专长)
     */
    private lateinit var tvKeywords2: TextView
    /**
     * 专利数量
     */
    private lateinit var tvPatentNum: TextView

    /**
     * 论文数量
     */
    private lateinit var tvDocNum: TextView

    /**
     * 合作企业数量
     */
    private lateinit var tvCoopCompanyCount: TextView

    /**
     * 匹配度分值
     */
    private lateinit var tvMatchScore: TextView

    /**
     * 绑定专家数据
     */
    override fun update(data: ExertBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Tag height, text size and the end-number flag are set before setTags, so the tags are
        // laid out with these sizes.
        viewTags.tagHeight = getDimenPixelOffset(viewTags.resources, R.dimen.common_32)
        viewTags.tagTextSize = getDimenSize(viewTags.resources, R.dimen.common_20)
        viewTags.showEndNumber = true
        viewTags.setTags(data.expert_tags)

        // Prefers showUserName and falls back to nickname. The name drives both the text avatar
        // and tvExpertName.
        val showUserName = data.showUserName ?: data.nickname
        // A remote portrait is loaded only when the URL is non-empty and head_portrait_tag is
        // non-zero. Otherwise a text avatar is drawn.
        if (data.headPortrait.isNotEmpty() && data.head_portrait_tag != 0) {
            Glide.with(ivExpertPortrait)
                .load(data.headPortrait)
                .apply(headPortraitOption)
                .into(ivExpertPortrait)
        } else {
            // Takes the first UTF-16 char of the name, for example "Li" gives "L". An empty name
            // passes an empty string to the renderer.
            val showUserFirstName = if (showUserName.isNotEmpty()) showUserName.subSequence(0, 1).toString() else ""
            // Clears any Glide request still pending on this reused ImageView, so an earlier load
            // cannot replace the text avatar when it finishes.
            Glide.with(ivExpertPortrait).clear(ivExpertPortrait)
            ivExpertPortrait.setImageBitmap(TextAvatarRenderer(mContext, 10f).createAvatarBitmap(showUserFirstName))
        }
        //专家姓名
        tvExpertName.text = showUserName
        // The cast assumes the name view sits in a ConstraintLayout. Reassigning layoutParams
        // makes the new top margin take effect.
        tvExpertName.layoutParams = tvExpertName.layoutParams.apply {
            this as ConstraintLayout.LayoutParams
            // Reads viewTags.tags after setTags, so a card with no tags gets the larger top
            // margin.
            topMargin = if (viewTags.tags.isNullOrEmpty()) {
                getDimenPixelOffset(mContext.resources, R.dimen.common_34)
            } else {
                getDimenPixelOffset(mContext.resources, R.dimen.common_12)
            }
        }
        //擅长技术
        val goodField = data.showGoodField ?: data.goodField
        // A null or empty field hides both the title and the value.
        if (goodField.isNullOrEmpty()) {
            tvGoodAt.visibility = View.GONE
            tvGoodAtTitle.visibility = View.GONE
        } else {
            tvGoodAt.visibility = View.VISIBLE
            tvGoodAtTitle.visibility = View.VISIBLE
            tvGoodAt.text = data.showGoodField ?: data.goodField
        }
        // 关键词
        bindKeywords(data)
        // 数据(所在单位/职位。专利。论文。合作企业。)
        tvFlowTags.setLineSpacing(getDimenSize(mContext.resources, R.dimen.common_12), 1.0f)
        // 设置item水平方向上的间距
        tvFlowTags.itemSpace = getDimenSize(mContext.resources, R.dimen.common_24)
        // 从个人信息中获取单位、职位数据
        buildInfoSpans(data).takeIf { it.isNotEmpty() }?.run {
            tvFlowTags.visibility = View.VISIBLE
            tvFlowTags.setTextList(this)
        } ?: kotlin.run {
            tvFlowTags.visibility = View.GONE
        }
        // 专利
        tvPatentNum.movementMethod = LinkMovementMethod.getInstance()
        // For example, patent_num 12 gives a clickable "专利：12", while null or 0 gives a plain
        // "专利：未公开".
        tvPatentNum.text = buildStatSpan("专利：", formatCount(data.patent_num), data.patent_num_url_app)
        // 论文
        tvDocNum.movementMethod = LinkMovementMethod.getInstance()
        tvDocNum.text = buildStatSpan("论文：", formatCount(data.doc_num), data.doc_num_url_app)
        // 合作企业
        tvCoopCompanyCount.movementMethod = LinkMovementMethod.getInstance()
        tvCoopCompanyCount.text =
            buildStatSpan("合作企业：", formatCount(data.coop_enterprise_company_cnt), data.coop_enterprise_company_cnt_url_app)
        // 匹配度
        if (data.match_level.isNullOrEmpty()) {
            tvMatchScore.visibility = View.GONE
        } else {
            tvMatchScore.visibility = View.VISIBLE
            // Builds "<level>%" in bold D-DIN on the first line, then "匹配度" at 0.625 size in white
            // with CC alpha. For example, match_level "85" shows "85%" above the label.
            val matchChar = SpannableStringBuilder().apply {
                val start = length
                appendStyled(digitsTypeface) { append(data.match_level) }
                setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                append("%\n")
                val startColor = length
                val startSize = length
                append("匹配度")
                setSpan(RelativeSizeSpan(0.625f), startSize, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#CCFFFFFF")), startColor, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // Copies the builder into an immutable SpannedString before it is handed to the view.
            tvMatchScore.text = SpannedString(matchChar)
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // With no businessSource, the tap is posted as an ActionItem to the holder's
        // SimpleViewModel for the host to handle. Otherwise detailUrl opens through the login
        // gate. The report below is sent in both cases, without waiting for login.
        rootView.setOnClickListener {
            // A null mData also counts as empty here, so the ActionItem then carries null.
            if (mData?.businessSource.isNullOrEmpty()) {
                holderViewModel(this, SimpleViewModel::class.java).actionLiveData
                    .postValue(ActionItem("ExertHolder_item_CLICK", mData))
            } else {
                mData?.detailUrl?.also {
                    openUrl(it)
                }
            }
            // Only this exact source string gets the card-click report tagged "卡片". Every other
            // source, null included, sends the search-result report.
            if (mData?.businessSource == "APP首页-专家推荐-查看详情") {
                mData?.exertReportClickMessage(mContext.javaClass.name, "卡片")
            } else {
                mData?.exertReportSearchResultClickMsg()
            }
        }
    }

    /**
     * 获取专家的单位与职位
     */
    private fun buildInfoSpans(data: ExertBean): ArrayList<SpannedString> =
        arrayListOf<SpannedString>().also { list ->

            (data.show_university_school ?: data.university_school)?.takeIf { it.isNotEmpty() }?.let { text ->
                list.add(SpannedString(SpannableStringBuilder().apply {
                    val start = length
                    append("所在单位：")
                    setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    val startColor = length
                    append(text)
                    setSpan(ForegroundColorSpan(Color.parseColor("#8B909C")), startColor, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }))
            }
            (data.show_position_first ?: data.position_first)?.takeIf { it.isNotEmpty() }?.let { text ->
                list.add(SpannedString(SpannableStringBuilder().apply {
                    val start = length
                    append("职位：")
                    setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    val startColor = length
                    append(text)
                    setSpan(ForegroundColorSpan(Color.parseColor("#8B909C")), startColor, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }))
            }
        }

    /**
     * 数量格式化
     */
    private fun formatCount(count: Int?): String = count?.takeIf { it != 0 }?.toString() ?: "未公开"

    /**
     * 构建带链接的统计信息
     */
    private fun buildStatSpan(name: String, value: String, url: String?) = SpannedString(SpannableStringBuilder().apply {
        // A known count makes both the label and the value clickable, in different colours, with
        // the same action. An unknown count is plain coloured text with no click.
        if (value != "未公开") {
            appendClickable(name, nameColor) { onNameClick(url, name) }
            appendClickable(value, linkColor) { onValueClick(url, name) }
        } else {
            val startName = length
            append(name)
            setSpan(ForegroundColorSpan(nameColor), startName, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val startValue = length
            append(value)
            setSpan(ForegroundColorSpan(valueColor), startValue, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    })

    /**
     * 统计信息名称点击
     * @param url 跳转路径
     * @param sourceName 来源
     */
    private fun onNameClick(url: String?, sourceName: String) {
        // A null url skips navigation, but the click is still reported with the label, for example
        // "专利：", as its source.
        url?.also { openUrl(it) }
        mData?.exertReportClickMessage(mContext.javaClass.name, sourceName)
    }

    /**
     * 统计信息值点击
     * @param url 跳转路径
     * @param sourceName 来源
     */
    private fun onValueClick(url: String?, sourceName: String) {
        // Same action as onNameClick: open the url through the login gate if there is one, then
        // report.
        url?.also { openUrl(it) }
        mData?.exertReportClickMessage(mContext.javaClass.name, sourceName)
    }

    /**
     * 构建key word 1和2
     */
    private fun bindKeywords(data: ExertBean) {
        // The elvis plus null.also hides the title and both chips when tech_keyword_1 is null,
        // which leaves keywords1 null.
        val keywords1 = data.tech_keyword_1 ?: null.also {
            tvKeywordsTitle.visibility = View.GONE
            tvKeywords1.visibility = View.GONE
            tvKeywords2.visibility = View.GONE
        }
        // The chip shows highLightKeyword when present, else keyword. A tap first passes the login
        // check with businessSource, empty when null.
        keywords1?.let {
            tvKeywordsTitle.visibility = View.VISIBLE
            tvKeywords1.visibility = View.VISIBLE
            tvKeywords1.text = it.highLightKeyword ?: it.keyword
            tvKeywords1.setOnClickListener {
                LoginProvider.requireLoginWithSource(mContext, mData?.businessSource.orEmpty()) { openKeyword1App(keywords1) }
            }
        }
        // When tech_keyword_2 is null, only the second chip is hidden and the run branch below
        // widens the first chip.
        val keywords2 = data.tech_keyword_2 ?: null.also { tvKeywords2.visibility = View.GONE }
        keywords2?.let {
            tvKeywords2.visibility = View.VISIBLE
            tvKeywords2.text = it.highLightKeyword ?: it.keyword
            // With two chips, the first is capped at keywordMaxWidth, for example 380 px. With one
            // chip, it gets twice that, 760 px.
            tvKeywords1.maxWidth = keywordMaxWidth
            tvKeywords2.setOnClickListener {
                LoginProvider.requireLoginWithSource(mContext, mData?.businessSource.orEmpty()) { openKeyword2App(keywords2) }
            }
        } ?: kotlin.run {
            tvKeywords1.maxWidth = keywordMaxWidth * 2
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivExpertPortrait = rootView.findViewById(R.id.iv_expert_portrait)
        viewTags = rootView.findViewById(R.id.view_tags)
        tvExpertName = rootView.findViewById(R.id.tv_expert_name)
        tvGoodAt = rootView.findViewById(R.id.tv_good_at)
        tvGoodAtTitle = rootView.findViewById(R.id.tv_good_at_title)
        tvKeywordsTitle = rootView.findViewById(R.id.tv_keywords_title)
        tvKeywords1 = rootView.findViewById(R.id.tv_keywords_1)
        tvKeywords2 = rootView.findViewById(R.id.tv_keywords_2)
        tvFlowTags = rootView.findViewById(R.id.tv_flow_tags)
        tvPatentNum = rootView.findViewById(R.id.tv_patent_num)
        tvDocNum = rootView.findViewById(R.id.tv_doc_num)
        tvCoopCompanyCount = rootView.findViewById(R.id.tv_coop_enterprise_company_cnt)
        tvMatchScore = rootView.findViewById(R.id.tv_expert_match_score)
        // Measured once per holder. It takes the screen width minus the title text's measured
        // width minus sidePadding, halves it and truncates. For example, (1080 - 120 - 200) / 2 =
        // 380.
        if (keywordMaxWidth == 0) {
            keywordMaxWidth = ((mContext.resources.displayMetrics.widthPixels - tvKeywordsTitle.paint.measureText(
                tvKeywordsTitle.text.toString()
            ) - sidePadding) / 2).toInt()
        }
    }

    /**
     * 引导app去关键字1链接
     */
    private fun openKeyword1App(word: TechFieldWord) {
        // A null appUrl does nothing. No login check happens here because the chip's click
        // listener already wraps this call in one.
        word.appUrl?.let {
            mContext.openWebView(it, "")
        }
    }

    /**
     * 引导app去关键字2链接
     */
    private fun openKeyword2App(word: TechFieldWord) {
        word.appUrl?.let {
            mContext.openWebView(it, "")
        }
    }

    /**
     * businessSource, which may be null, goes into the login params. The page opens only from the
     * callback passed to requireLogin.
     */
    private fun openUrl(url: String) {
        val params = ArrayMap<String, String>().apply {
            put("businessSource", mData?.businessSource)
        }
        LoginProvider.requireLogin(mContext, params) { jumpToUrl(url) }
    }

    private fun jumpToUrl(url: String) {
        mContext.openWebView(url, "")
    }

    companion object
}
