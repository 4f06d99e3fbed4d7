/*
 * Renders one search-result card for a funded research project, with every child view built in
 * code and positioned by hand instead of by XML. bindData fills the text and sets each child's
 * visibility from a GlobalSearchTechResult. applyKeywordHighlight can then recolor matched
 * keywords in the text that is already bound. onMeasure adds up the heights of the visible rows
 * and sizes the metadata columns from fixed ratios, and onLayout stacks those same rows in the
 * same order, so the two methods must change together. Taps on the statistic entries go to
 * itemClickListener when an entry has a URL, and otherwise to the parent view.
 */
package com.rallato.clientapp.container.global.home.channel.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.FlowTagsTextView
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTechResult
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.view.MoreLabelView
import app.util4.TextHelper

/**
 * All children are added once, in init, and are never removed. Visibility alone decides which rows
 * onMeasure counts and which rows onLayout places.
 */
open class GlobalSearchTechResultItemView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    protected val tvTitle: AppCompatTextView
    private val keywordLabels: MoreLabelView
    private val tvFundingCategory: AppCompatTextView
    private val tvOrganization: AppCompatTextView
    private val tvFunding: AppCompatTextView
    private val tvCity: AppCompatTextView
    private val tvYear: AppCompatTextView
    private val tvConclusionLabel: AppCompatTextView
    private val tvConclusionAbstract: AppCompatTextView
    private val statsTags: FlowTagsTextView
    private val ivInfo: AppCompatImageView
    protected val tvSubsidy: AppCompatTextView

    /**
     * Horizontal gap between statistic entries, handed to statsTags in init.
     */
    private var itemSpace = 40.dpToPxFloat()

    // 布局常量
    private var paddingTop = 34.dpToPx()
    private var paddingStart = 24.dpToPx()
    /**
     * Left edge of the metadata rows and the conclusion row. In onMeasure it is subtracted on both
     * sides to give the indented content width.
     */
    private var indentWidth = 36.dpToPx()
    private var verticalGap = 12.dpToPx()
    private var rowSpacing = 16.dpToPx()
    private var columnSpacing = 16.dpToPx()
    private var summarySpacing = 18.dpToPx()
    private var tagsSpacing = 24.dpToPx()
    private var lineSpacing = 14.dpToPxFloat()


    /**
     * The three column widths are 0 until the first onMeasure fills them, and the zero checks
     * there keep the first values. firstColumnWidth2 is the widest, secondColumnWidth is 0.66 of
     * it and firstColumnWidth is 0.50 of that.
     */
    private var firstColumnWidth = 0
    private var secondColumnWidth = 0
    /**
     * Matches the 52dp left padding of statsTags, so the info icon sits inside the tag box's left
     * inset.
     */
    private var iconSize = 52.dpToPx()
    private var iconPadding = 12.dpToPx()
    private var iconTopOffset = 2.dpToPx()
    /**
     * Reused on every bindData: it is cleared, then refilled with one span per positive statistic.
     */
    private var statItems: MutableList<SpannedString> = mutableListOf()

    // 颜色规范
    private val highlightColor = "#3981F4".toColorInt()
    private val textColorSecondary = "#666666".toColorInt()
    private val textColorHint = "#8B909C".toColorInt()
    private val textColorPrimary = "#292A2D".toColorInt()
    private val tagTextColor = "#637698".toColorInt()
    private val tagBackgroundColor = "#26637698".toColorInt()

    /**
     * Ratios that derive the three column widths in onMeasure, applied in sequence rather than
     * each to the full width.
     */
    private val firstColumnRatio = 0.50f
    private val secondColumnRatio = 0.66f
    private val thirdColumnRatio = 0.50f
    private var firstColumnWidth2 = 0
    /**
     * Extra room kept between the title and the subsidy tag when that tag is shown.
     */
    private var subsidyReserveWidth = 50.dpToPx()

    /**
     * Assigned at the end of init. The info icon's click lambda reads it only when tapped, which
     * is after construction.
     */
    private val tipWindow: PopupTipWindow

    init {

        // 标题
        tvTitle = AppCompatTextView(context).apply {
            setTextSizePx(32.dpToPxFloat())
            setTextColor(textColorPrimary)
            maxLines = 2
            ellipsize = android.text.TextUtils.TruncateAt.END
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(this)
        }

        // Shows the project keywords as tags, with at most five previewed. Its text comes from
        // bindData as one joined string.
        keywordLabels = MoreLabelView(context).apply {
            leftBg = tagBackgroundColor
            bg = tagBackgroundColor
            moreBgColor = tagBackgroundColor
            leftColor = tagTextColor
            normalColor = tagTextColor
            moreTextColor = tagTextColor
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textSize = 24.dpToPxFloat()
            radius = 6.dpToPxFloat()
            maxPreviewCount = 5
            highlightColor = this@GlobalSearchTechResultItemView.highlightColor
            this@GlobalSearchTechResultItemView.addView(this)
        }

        // 摘要标签行
        tvFundingCategory = AppCompatTextView(context).apply {
            // The five metadata views share this single-line, ellipsized setup with a 24dp leading
            // icon, so long values are cut at the column width chosen in onMeasure.
            setTextSizePx(24.dpToPxFloat())
            setSingleLine(true)
            ellipsize = android.text.TextUtils.TruncateAt.END
            setTextColor(textColorSecondary)
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_project_category)?.apply {
                setBounds(0, 0, 24.dpToPx(), 24.dpToPx())
            }
            setCompoundDrawables(icon, null, null, null)
            compoundDrawablePadding = 6.dpToPx()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(this)
        }

        tvOrganization = AppCompatTextView(context).apply {
            setTextSizePx(24.dpToPxFloat())
            setSingleLine(true)
            ellipsize = android.text.TextUtils.TruncateAt.END
            setTextColor(textColorSecondary)
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_school)?.apply {
                setBounds(0, 0, 24.dpToPx(), 24.dpToPx())
            }
            setCompoundDrawables(icon, null, null, null)
            compoundDrawablePadding = 6.dpToPx()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(this)
        }

        tvFunding = AppCompatTextView(context).apply {
            setTextSizePx(24.dpToPxFloat())
            setSingleLine(true)
            ellipsize = android.text.TextUtils.TruncateAt.END
            setTextColor(textColorSecondary)
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_money)?.apply {
                setBounds(0, 0, 24.dpToPx(), 24.dpToPx())
            }
            setCompoundDrawables(icon, null, null, null)
            compoundDrawablePadding = 6.dpToPx()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(this)
        }

        tvCity = AppCompatTextView(context).apply {
            setTextSizePx(24.dpToPxFloat())
            setSingleLine(true)
            ellipsize = android.text.TextUtils.TruncateAt.END
            setTextColor(textColorSecondary)
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_location)?.apply {
                setBounds(0, 0, 24.dpToPx(), 24.dpToPx())
            }
            setCompoundDrawables(icon, null, null, null)
            compoundDrawablePadding = 6.dpToPx()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(this)
        }

        tvYear = AppCompatTextView(context).apply {
            setTextSizePx(24.dpToPxFloat())
            setSingleLine(true)
            ellipsize = android.text.TextUtils.TruncateAt.END
            setTextColor(textColorSecondary)
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_date)?.apply {
                setBounds(0, 0, 24.dpToPx(), 24.dpToPx())
            }
            setCompoundDrawables(icon, null, null, null)
            compoundDrawablePadding = 6.dpToPx()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(this)
        }

        // Fixed prefix label. Its drawn text width is subtracted in onMeasure to size the abstract
        // that follows it on the same row.
        tvConclusionLabel = AppCompatTextView(context).apply {
            setTextSizePx(24.dpToPxFloat())
            text = "结题摘要："
            setTextColor("#A8B0BC".toColorInt())
            addView(this)
        }

        tvConclusionAbstract = AppCompatTextView(context).apply {
            setTextSizePx(24.dpToPxFloat())
            setTextColor(textColorSecondary)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Limited to one line so the conclusion row keeps a single-line height in the measured
            // total.
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
            addView(this)
        }

        // 成果统计
        statsTags = FlowTagsTextView(context).apply {
            // Reads the outer itemSpace explicitly, because the unqualified name inside apply
            // would refer to the FlowTagsTextView's own property.
            itemSpace = this@GlobalSearchTechResultItemView.itemSpace
            setTextSizePx(24.dpToPxFloat())
            // The 52dp left padding leaves space for ivInfo, which onLayout places at the same
            // left edge as this view.
            setPadding(
                52.dpToPx(),
                10.dpToPx(),
                44.dpToPx(),
                10.dpToPx()
            )
            background = solidCornersRect("#F3F8FF".toColorInt(), 8f, 8f, 8f, 8f)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setLineSpacing(lineSpacing, 1f)
            // LinkMovementMethod lets the clickable spans from buildStatSpan receive taps.
            movementMethod = android.text.method.LinkMovementMethod.getInstance()
            // A tap outside any span is forwarded to the parent, so it acts like a tap on the
            // whole list item.
            setOnClickListener {
                // 触发整个 item 的点击
                (this@GlobalSearchTechResultItemView.parent as View).performClick()
            }
            addView(this)
        }

        ivInfo = AppCompatImageView(context).apply {
            setImageResource(R.drawable.ic_info)
            layoutParams = ViewGroup.LayoutParams(iconSize, iconSize)
            setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
            // Shows a fixed tip anchored to this icon. The icon is visible only when statsTags is
            // visible.
            setOnClickListener {
                tipWindow.show("该结题项目产出的具体成果数量", this)
            }
            addView(this)
        }

        // 政府补助标签
        tvSubsidy = AppCompatTextView(context).apply {
            // Two opposite corners are rounded and the other two are square. onLayout pins the tag
            // at 0,0.
            setPadding(32.dpToPx(), 14.dpToPx(), 32.dpToPx(), 14.dpToPx())
            background = solidCornersRect(
                    "#FFEFE1".toColorInt(), 0f, 20.dpToPxFloat(),
                    20.dpToPxFloat(), 0f
                )
            setTextSizePx(24.dpToPxFloat())
            setTextColor("#81430D".toColorInt())
            setBoldText()
            // Starts hidden, and bindData shows it only when policyTag is non-empty.
            visibility = GONE
            addView(this)
        }

        tipWindow = PopupTipWindow(context)
    }

    /**
     * Reads the text already on the views, so call it after bindData. Each text is turned into a
     * plain string first, so any earlier spans on these views are lost and replaced by the
     * highlighted result.
     */
    fun applyKeywordHighlight(keywords: String) {
        tvTitle.text = highlightKeywords(tvTitle.text, keywords, highlightColor)
        tvOrganization.text = highlightKeywords(tvOrganization.text, keywords, highlightColor)
        tvConclusionAbstract.text = highlightKeywords(tvConclusionAbstract.text, keywords, highlightColor)
    }

    /**
     * Splits the keyword string with TextHelper and highlights every part in the given color over
     * the plain text.
     */
    private fun highlightKeywords(text: CharSequence, keywords: String, color: Int): SpannableStringBuilder {
        val keywordArray = TextHelper.splitKeywords(keywords)
        return TextHelper.highlightKeywords(
            text.toString(),
            keywordArray,
            color
        )
    }

    /**
     * Mirrors the order of onMeasure: title, keywords, metadata row one, metadata row two,
     * conclusion, then statistics. Hidden views are skipped, and currentY moves to each placed
     * child's bottom.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var currentY = paddingTop
        //标题
        tvTitle.layoutWithDirection(paddingStart, currentY)
        // currentY is the title's bottom, so every later row is placed relative to the measured
        // title height.
        currentY = tvTitle.bottom
        //项目关键词标签
        val keywordLabelsTemp = keywordLabels.takeIf { it.visibility == VISIBLE }
        keywordLabelsTemp?.let {
            it.layoutWithDirection(paddingStart, currentY + verticalGap)
            currentY = it.bottom
        }

        // 第一行：资助类别、所属机构
        var currentLeftX = indentWidth
        // Both metadata rows start at the indent. Each visible view moves the x cursor to its
        // right edge plus columnSpacing.
        var currentRightX = indentWidth
        val fundingCategory = tvFundingCategory.takeIf { it.visibility == VISIBLE }
        fundingCategory?.let {
            it.layoutWithDirection(currentLeftX, currentY + rowSpacing)
            currentLeftX = it.right + columnSpacing
        }
        val organization = tvOrganization.takeIf { it.visibility == VISIBLE }
        organization?.let {
            it.layoutWithDirection(currentLeftX, currentY + rowSpacing)
        }
        // The next row starts under the first visible view of row one, the same view onMeasure
        // counted. If both are hidden, row two starts at currentY with no extra gap.
        val maxYLeft = fundingCategory?.bottom ?: organization?.bottom ?: currentY

        // 第二行：资助经费、城市、结题年份
        val funding = tvFunding.takeIf { it.visibility == VISIBLE }
        funding?.let {
            it.layoutWithDirection(currentRightX, maxYLeft + rowSpacing)
            currentRightX = it.right + columnSpacing
        }
        val city = tvCity.takeIf { it.visibility == VISIBLE }
        city?.let {
            it.layoutWithDirection(currentRightX, maxYLeft + rowSpacing)
            currentRightX = it.right + columnSpacing
        }
        val year = tvYear.takeIf { it.visibility == VISIBLE }
        year?.let {
            it.layoutWithDirection(currentRightX, maxYLeft + rowSpacing)
        }
        // Same rule for row two. For example, with funding hidden and city shown, the conclusion
        // row starts under the city view.
        val maxYRight = funding?.bottom ?: city?.bottom ?: year?.bottom ?: maxYLeft

        // nextY stays at the end of the metadata rows when the conclusion row is hidden.
        var nextY = maxYRight

        // 结题摘要
        val conclusionAbstract =
            tvConclusionAbstract.takeIf { it.visibility == VISIBLE }
        // The label is placed only when the abstract is visible. The abstract starts at the
        // label's right edge and shares its top.
        conclusionAbstract?.let {
            tvConclusionLabel.layoutWithDirection(indentWidth, nextY + summarySpacing)
            it.layoutWithDirection(tvConclusionLabel.right, tvConclusionLabel.top)
            nextY = it.bottom

        }

        // 成果统计
        currentY = nextY + tagsSpacing

        // Placed even when hidden, at the current cursor. It does not count toward the height
        // unless visible.
        statsTags.layoutWithDirection(paddingStart, currentY)
        // Laid over the left padding of statsTags and offset down slightly from its top.
        ivInfo.layoutWithDirection(paddingStart, statsTags.top + iconTopOffset)

        tvSubsidy.layoutWithDirection(0, 0, true)

    }

    /**
     * Heights are summed only for visible children, in the order onLayout uses. The result is
     * exact, and only the width is taken from the spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Starts with the top padding. The same amount is added again at the end as bottom space.
        var maxHeight = paddingTop

        // 政府补助标签
        measureChild(tvSubsidy, widthMeasureSpec, heightMeasureSpec)

        // Full-width content area inside paddingStart on both sides, used for the title, keywords,
        // statistics and icon.
        val contentWidthFull = getMeasureSize(widthMeasureSpec) - paddingStart * 2
        // 主标题（给右侧补助标签留位）
        measureChild(
            tvTitle,
            makeExactSpec(
                if (tvSubsidy.isVisible)
                    getMeasureSize(widthMeasureSpec) - paddingStart - tvSubsidy.measuredWidth - subsidyReserveWidth
                else
                    contentWidthFull
            ),
            heightMeasureSpec
        )
        // When the subsidy tag is visible, the title's width becomes the total width minus
        // paddingStart, the tag's width and subsidyReserveWidth. The title's right edge then stays
        // clear of the tag pinned at the top.
        maxHeight += tvTitle.measuredHeight
        // 项目关键词标签
        measureChild(keywordLabels, makeExactSpec(contentWidthFull), heightMeasureSpec)
        // The keyword tags are measured every time but add height only when visible.
        if (keywordLabels.visibility == VISIBLE) {
            maxHeight += verticalGap + keywordLabels.measuredHeight
        }
        //缩进的内容宽度
        val contentWidth = getMeasureSize(widthMeasureSpec) - indentWidth * 2
        //如果没有赋值，则缓存
        if (firstColumnWidth2 == 0) firstColumnWidth2 = ((contentWidth - columnSpacing) * firstColumnRatio).toInt()
        // Example: if contentWidth minus columnSpacing is 600px, firstColumnWidth2 is 300,
        // secondColumnWidth is 198 (300 × 0.66) and firstColumnWidth is 99 (198 × 0.50).
        if (secondColumnWidth == 0) secondColumnWidth = (firstColumnWidth2 * secondColumnRatio).toInt()
        if (firstColumnWidth == 0) firstColumnWidth = (secondColumnWidth * thirdColumnRatio).toInt()
        // 摘要区域
        measureChild(tvFundingCategory,
            makeExactSpec(firstColumnWidth2),
            heightMeasureSpec)
        measureChild(tvOrganization,
            makeExactSpec(firstColumnWidth2),
            heightMeasureSpec)
        // Row one adds one height, taken from the first visible view. It matches the maxYLeft
        // choice in onLayout.
        if (tvFundingCategory.visibility == VISIBLE) {
            maxHeight += rowSpacing + tvFundingCategory.measuredHeight
        } else if (tvOrganization.visibility == VISIBLE) {
            maxHeight += rowSpacing + tvOrganization.measuredHeight
        }
        measureChild(tvFunding,
            makeExactSpec(firstColumnWidth2),
            heightMeasureSpec)
        // City gets the wide column when funding or year is hidden. Only when all three share the
        // row does it shrink to secondColumnWidth.
        if (tvFunding.visibility == GONE ||
            tvYear.visibility == GONE) {
            measureChild(tvCity,
                makeExactSpec(firstColumnWidth2),
                heightMeasureSpec)
        } else {
            measureChild(tvCity,
                makeExactSpec(secondColumnWidth),
                heightMeasureSpec)
        }
        // Year shrinks to the narrowest width only when funding and city are both present.
        // Example: all three shown gives widths 300, 198 and 99 with the ratios above.
        if (tvFunding.visibility == GONE ||
            tvCity.visibility == GONE) {
            measureChild(tvYear,
                makeExactSpec(firstColumnWidth2),
                heightMeasureSpec)
        } else {
            measureChild(tvYear,
                makeExactSpec(firstColumnWidth),
                heightMeasureSpec)
        }
        // Row two adds one height from the first visible of funding, city and year, matching
        // maxYRight in onLayout.
        if (tvFunding.visibility == VISIBLE) {
            maxHeight += rowSpacing + tvFunding.measuredHeight
        } else if (tvCity.visibility == VISIBLE) {
            maxHeight += rowSpacing + tvCity.measuredHeight
        } else if (tvYear.visibility == VISIBLE) {
            maxHeight += rowSpacing + tvYear.measuredHeight
        }

        //结题摘要
        measureChild(tvConclusionLabel, makeExactSpec(contentWidth), heightMeasureSpec)
        // Example: contentWidth 600 and label text 120px wide leave 480px for the abstract on the
        // same line.
        val contentWidth2 = (contentWidth - tvConclusionLabel.paint.measureText(tvConclusionLabel.text.toString())).toInt()
        measureChild(tvConclusionAbstract, makeExactSpec(contentWidth2), heightMeasureSpec)
        if (tvConclusionAbstract.visibility == VISIBLE) {
            maxHeight += summarySpacing + tvConclusionAbstract.measuredHeight
        }
        // 成果统计
        if (statsTags.visibility == VISIBLE) {
            // tagsSpacing is added only with the statistics block. onLayout still offsets
            // statsTags by tagsSpacing even when it is hidden, but then it adds no height.
            maxHeight += tagsSpacing
            measureChild(statsTags, makeExactSpec(contentWidthFull), heightMeasureSpec)
            maxHeight += statsTags.measuredHeight
        }
        // Bottom spacing equal to paddingTop.
        maxHeight += paddingTop
        // The icon is measured against the full content width but adds no height, since it
        // overlaps statsTags.
        measureChild(ivInfo, makeExactSpec(contentWidthFull), heightMeasureSpec)
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), maxHeight)
    }

    /**
     * Empty or null data hides the view and leaves its old text in place. Otherwise the text is
     * set and the view is shown, which keeps recycled items from showing stale rows.
     */
    private fun setTextOrHide(view: TextView, data: String?) {
        if (data.isNullOrEmpty()) {
            view.visibility = GONE
        } else {
            view.visibility = VISIBLE
            view.text = data
        }
    }

    private fun hideView(view: AppCompatTextView) {
        view.visibility = GONE
    }

    /**
     * Sets every child's text and visibility for one result, so it must run before measure and
     * layout reflect the new data. isFromMyCollect picks which URL field each statistic links to.
     */
    open fun bindData(data: GlobalSearchTechResult, isFromMyCollect: Boolean = false) {

        // The title is always shown, even when empty.
        tvTitle.text = data.project_title
        setTextOrHide(tvFundingCategory, data.funding_category)
        setTextOrHide(tvOrganization, data.affiliated_organization)
        // The subsidy tag's visibility also changes the title width in onMeasure.
        setTextOrHide(tvSubsidy, data.policyTag)
        setTextOrHide(tvCity, data.address_city_name)
        setTextOrHide(tvConclusionAbstract, data.conclusionabstract)
        // The label follows the abstract's emptiness, so the two stay in step.
        tvConclusionLabel.visibility =
            if (data.conclusionabstract.isNullOrEmpty())
                GONE
            else VISIBLE
        // A funding of 0 is treated like a missing one and hides the view.
        val projectFunding = data.project_funding?.takeIf { it != 0f }
        if (projectFunding != null) {
            tvFunding.visibility = VISIBLE
            // Example: 12.5 gives "12.5", and 100.0 becomes "100" through stripTrailingZeros and
            // toPlainString instead of "1E+2".
            tvFunding.text = "资助经费"+ projectFunding.toBigDecimal().stripTrailingZeros().toPlainString()+ "万"
        } else hideView(tvFunding)
        // A year of 0 hides the view. The text below is still set either way.
        tvYear.visibility = if (data.conclusion_year == 0)
            GONE
        else VISIBLE
        tvYear.text = data.conclusion_year.toString()

        val keywordList = data.project_keyword_list

        // A null list becomes an empty string, and visibility below depends on the list itself,
        // not on the joined text.
        val projectKeywords = keywordList?.joinToString("、") ?: ""

        keywordLabels.setLabels("", "", projectKeywords)
        keywordLabels.visibility =
            if (!keywordList.isNullOrEmpty())
                VISIBLE else GONE

        // 成果统计标签：仅包含大于0的项
        statItems.clear()
        // Only counts above zero become entries, added in a fixed order: journals, conferences,
        // patents, monographs, rewards.
        data.nsfc_journal_cnt?.takeIf { it.toInt() > 0 }?.let {
            statItems.add(
                buildStatSpan("期刊论文：", it.toInt(),
                    if (isFromMyCollect) data.nsfc_journal_cnt_url else data.nsfc_journal_cnt_url_app)
            )
        }
        data.nsfc_conference_cnt?.takeIf { it.toInt() > 0 }?.let {
            statItems.add(
                buildStatSpan("会议论文：", it.toInt(),
                    if (isFromMyCollect) data.nsfc_conference_cnt_url else data.nsfc_conference_cnt_url_app)
            )
        }
        data.nsfc_patent_cnt?.takeIf { it.toInt() > 0 }?.let {
            statItems.add(
                buildStatSpan("专利：", it.toInt(),
                    if (isFromMyCollect) data.nsfc_patent_cnt_url else data.nsfc_patent_cnt_url_app)
            )
        }
        data.nsfc_monograph_cnt?.takeIf { it.toInt() > 0 }?.let {
            statItems.add(
                buildStatSpan("专著：", it.toInt(),
                    if (isFromMyCollect) data.nsfc_monograph_cnt_url else data.nsfc_monograph_cnt_url_app)
            )
        }
        data.nsfc_rewards_cnt?.takeIf { it.toInt() > 0 }?.let {
            statItems.add(
                buildStatSpan("奖励：", it.toInt(),
                    if (isFromMyCollect) data.nsfc_rewards_cnt_url else data.nsfc_rewards_cnt_url_app)
            )
        }
        // With no positive counts, both the statistics block and its info icon are hidden, and
        // setTextList is skipped.
        statsTags.visibility = if (statItems.isEmpty()) GONE else VISIBLE
        ivInfo.visibility = if (statsTags.visibility == GONE) GONE else VISIBLE
        if (statsTags.visibility == VISIBLE) {
            statsTags.setTextList(statItems)
        }
    }

    /**
     * Builds one entry as two clickable pieces: the name in the hint color and the value in the
     * highlight color. A null value is shown as "0". Both pieces share the same click behaviour.
     */
    private fun buildStatSpan(name: String, value: Int?, url: String?): SpannedString {
        val sb = SpannableStringBuilder()
        // The clicked widget is disabled while the handler runs and re-enabled afterwards.
        sb.appendClickable(name, textColorHint) {
            // 处理点击期间暂时禁用该 View
            it.isEnabled = false
            // With a non-empty URL, the listener gets the URL and this entry's name. If the URL is
            // empty, or the listener is null (then invoke yields null and the elvis runs), the tap
            // goes to the parent view instead.
            url.takeIf { !it.isNullOrEmpty() }?.let {
                itemClickListener?.invoke(it, name)
            } ?: run {
                (parent as View).performClick()
            }
            it.isEnabled = true
        }

        // Same behaviour as the name piece, so tapping either the label or the number opens the
        // same URL.
        sb.appendClickable(value?.toString() ?: "0", highlightColor) {
            it.isEnabled = false
            url.takeIf { !it.isNullOrEmpty() }?.let {
                itemClickListener?.invoke(it, name)
            } ?: run {
                (parent as View).performClick()
            }
            it.isEnabled = true
        }
        // Returned as an immutable copy of the builder.
        return SpannedString(sb)
    }

    /**
     * Called from statistic taps with the chosen URL and the entry's name passed as the second
     * argument.
     */
    var itemClickListener: ((url: String, searchWord: String) -> Unit)? = null

}
