/*
 * Shows up to three company highlight tags, such as patent or subsidy counts, using three text
 * views that are created once in init and reused on each bind. bind decides which counts qualify,
 * fills items, styles the matching children and sets dataCount. onMeasure and onLayout then read
 * items and dataCount, so bind must run before the next layout pass for the sizes to match. A
 * single tag is drawn as label then value on one row, shifted right by a small margin; two or
 * three tags split the width equally, each as label over value. Clicking a tag runs its stored
 * action, which passes the layout's context to the click handler for that count.
 */
package com.rallato.clientapp.container.global.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchCompanyBean
import com.rallato.clientapp.search.R

import amount.formatAmount
import amount.getUnit

import app.search.channel.handleCertificateClick
import app.search.channel.handleCopyrightClick
import app.search.channel.handleHistoricalAidClick
import app.search.channel.handlePatentClick
import app.search.channel.handleTrademarkClick

import kotlin.math.max

/**
 * 标签容器控件。根据每个标签含有的数据，来决定标签是否显示
 */
class AdvantageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * 获取有效数据条数
     */
    var dataCount: Int = 0
        /**
         * Counts the children that the last bind made visible, so it equals items.size; onMeasure
         * divides the width by it.
         */
        private set

    /**
     * 一条数据时，布局左边距
     */
    private val singleMarginStart: Int by lazy {
        readSingleMarginPx(context)
    }
    /**
     * Tags chosen by the last bind, in display order. Child i shows items[i], and there are never
     * more than three.
     */
    private val items = ArrayList<AdvantageItem>()
    /**
     * The three spans are built once and applied to the value part of every tag's text.
     */
    private val primaryColorSpan: ForegroundColorSpan
    private val boldSpan = StyleSpan(Typeface.BOLD)
    private val sizeSpan: AbsoluteSizeSpan

    init {
        // Exactly three children are created here; bind hides children 0 to 2 on that basis.
        repeat(3) {
            addView(createItemView())
        }
        primaryColorSpan =
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.rallato_color_text_primary))
        sizeSpan = AbsoluteSizeSpan(context.resources.getDimenPixelOffset(R.dimen.common_26))
    }

    /**
     * With min and max lines both 2, every tag has the same two-line height. Starting GONE keeps
     * unused tags out of measuring.
     */
    private fun createItemView(): AppCompatTextView {
        return AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.common_24))
            setTextColor(Color.parseColor("#5B6777"))
            setLineSpacing(resources.getDimension(R.dimen.common_3), 1.0f)
            visibility = GONE
            maxLines = 2
            minLines = 2
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            includeFontPadding = false
        }
    }

    private fun readSingleMarginPx(context: Context): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.common_4)
    }

    /**
     * True when the last bind found exactly one qualifying count.
     */
    fun hasSingleItem(): Boolean {
        return items.size == 1
    }

    /**
     * Both click paths end in the item's action, which was chosen in bind.
     */
    private fun handleSingleClick(item: AdvantageItem, view: View) {
        item.action()
    }

    private fun handleMultiClick(item: AdvantageItem, view: View) {
        item.action()
    }

    /**
     * 数据绑定
     */
    fun bind(data: GlobalSearchCompanyBean) {
        // Starts from an empty list so a rebind never keeps tags from the previous data.
        items.clear()

        // 重置所有标签
        repeat(childCount) {
            val textView = getChildAt(it)
            if (textView is TextView) {
                textView.text = ""
                textView.visibility = View.GONE
            }
        }

        if (data.patentNum > 0) {
            items.add(AdvantageItem("专利", "${data.patentNum}件") {
                // Inside the action lambda, this is the AdvantageLayout, whose context the track
                // methods pass on.
                trackPatentClick(data, this)
            })
        }
        if (data.historicalAid > 0) {
            items.add(AdvantageItem("获补贴数量", "${data.historicalAid}项") {
                trackAidCountClick(data, this)
            })
        }
        if (data.subsidyAmount > 0) {
            // The amount is written by formatAmount, directly followed by the unit from getUnit.
            items.add(AdvantageItem("获补贴金额", "${data.subsidyAmount.formatAmount()}${data.subsidyAmount.getUnit()}") {
                trackSubsidyClick(data, this)
            })
        }
        if (items.size < 3 && data.trademarkNum > 0) {
            items.add(AdvantageItem("商标", "${data.trademarkNum}个") {
                trackTrademarkClick(data, this)
            })
        }
        if (items.size < 3 && data.certificatesNum > 0) {
            items.add(AdvantageItem("资质证书", "${data.certificatesNum}个") {
                trackCertificateClick(data, this)
            })
        }
        if (items.size < 3 && data.copyrightNum > 0) {
            items.add(AdvantageItem("版权", "${data.copyrightNum}个") {
                trackCopyrightClick(data, this)
            })
        }

        // Hides all three children so that only those filled below are shown.
        repeat(3) {
            getChildAt(it).visibility = GONE
        }
        dataCount = 0
        // One tag switches to the single-row style: no extra line spacing, left alignment, and
        // label and value joined with no separator.
        if (items.size == 1) {
            val item = items[0]
            val textView = getChildAt(0)
            if (textView is TextView) {
                // Spacing is set on every bind because a child may switch between the single and
                // multi styles, and the other branch sets common_3.
                textView.setLineSpacing(0f, 1.0f)
                textView.visibility = VISIBLE
                dataCount++

                textView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL

                val spannableStringBuilder = SpannableStringBuilder(item.text)
                // start marks where the value begins, so the colour, bold and size spans cover
                // only the value. For example, label 专利 and value 5件 give start 2 and spans over
                // 2..4.
                val start = spannableStringBuilder.length
                spannableStringBuilder.append(item.des)
                spannableStringBuilder.setSpan(primaryColorSpan, start, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.setSpan(boldSpan, start, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.setSpan(sizeSpan, start, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                textView.text = spannableStringBuilder

                textView.setOnClickListener {
                    handleSingleClick(item, it)
                }
            }
        } else {
            // Zero, two or three tags: tag i goes to child i, so the visible children are always
            // the leading ones. With no tags nothing is shown and dataCount stays 0.
            items.forEachIndexed { index, item ->
                val itemView = getChildAt(index)
                if (itemView is TextView) {
                    itemView.setLineSpacing(itemView.resources.getDimension(R.dimen.common_3), 1.0f)
                    itemView.visibility = VISIBLE
                    dataCount++

                    itemView.gravity = Gravity.CENTER

                    val spannableStringBuilder = SpannableStringBuilder(item.text)
                    // start is taken before the newline, so the spans cover the newline and the
                    // value, which sits on the line below the label.
                    val start = spannableStringBuilder.length
                    spannableStringBuilder.append("\n")
                    spannableStringBuilder.append(item.des)
                    spannableStringBuilder.setSpan(primaryColorSpan, start, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableStringBuilder.setSpan(boldSpan, start, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableStringBuilder.setSpan(sizeSpan, start, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    itemView.text = spannableStringBuilder

                    itemView.setOnClickListener {
                        handleMultiClick(item, it)
                    }
                }
            }
        }

        // Needed because onMeasure reads items and dataCount to size the children.
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var currentX = 0

        // 仅有一条数据时，按左边距显示
        if (items.size == 1) {
            val child = getChildAt(0)
            child.layout(
                singleMarginStart, 0, singleMarginStart + child.measuredWidth,
                child.measuredHeight
            )
            return
        }

        // 当有两条子元素以上时，子元素均分显示
        repeat(childCount) {
            val child = getChildAt(it)

            // This return leaves onLayout, not just this pass of repeat. Because visible tags are
            // the leading children, the first hidden one ends the row.
            if (child.visibility != VISIBLE) {
                return
            }
            // Each child is eachChildWidth wide from onMeasure, so with width 900 and three tags
            // they sit at x 0, 300 and 600.
            child.layout(currentX, 0, currentX + child.measuredWidth, child.measuredHeight)

            currentX += child.measuredWidth
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var maxHeight = 0

        if (items.size == 1) {
            getChildAt(0).apply {
                // A single tag takes exactly the full width minus the start margin, and the height
                // spec is passed through unchanged.
                measure(makeExactSpec(width - singleMarginStart), heightMeasureSpec)
                maxHeight = measuredHeight
            }
        } else {
            // max prevents division by zero when no tag is visible; in that case no child is
            // measured and the height stays 0. With width 900 and dataCount 2, each tag is 450
            // wide.
            val eachChildWidth = width / max(dataCount, 1)
            repeat(childCount) {
                getChildAt(it).apply {
                    layoutParams.width = 0
                    // Hidden children are not measured and add nothing to the height.
                    if (visibility == VISIBLE) {
                        measure(makeExactSpec(eachChildWidth), heightMeasureSpec)
                        maxHeight = max(maxHeight, measuredHeight)
                    }
                }
            }
        }
        // The width is the spec size; the height is the tallest visible tag.
        setMeasuredDimension(width, maxHeight)
    }

    private fun trackPatentClick(data: GlobalSearchCompanyBean, layout: AdvantageLayout) {
        data.handlePatentClick(layout.context)
    }

    private fun trackAidCountClick(data: GlobalSearchCompanyBean, view: AdvantageLayout) {
        // Aid count and subsidy amount open the same historical-aid handler and differ only in the
        // suffix string passed.
        data.handleHistoricalAidClick(view.context, "-获补贴数量")
    }

    private fun trackSubsidyClick(data: GlobalSearchCompanyBean, view: AdvantageLayout) {
        data.handleHistoricalAidClick(view.context, "-获补贴金额")
    }

    private fun trackTrademarkClick(data: GlobalSearchCompanyBean, view: AdvantageLayout) {
        data.handleTrademarkClick(view.context)
    }

    private fun trackCertificateClick(data: GlobalSearchCompanyBean, view: AdvantageLayout) {
        data.handleCertificateClick(view.context)
    }

    private fun trackCopyrightClick(data: GlobalSearchCompanyBean, view: AdvantageLayout) {
        data.handleCopyrightClick(view.context)
    }

    /**
     * 数据结构
     */
    data class AdvantageItem(
        val text: String,
        val des: String,
        val action: () -> Unit
    ) {
        /**
         * Replaces the data class default text with a TextNode prefix; the action prints through
         * its own toString.
         */
        override fun toString(): String = "TextNode(text=$text, des=$des, action=$action)"
    }
}
