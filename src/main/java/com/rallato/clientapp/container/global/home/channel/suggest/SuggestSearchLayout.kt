/*
 * Lays out search-suggestion tags as a wrapping flow under a hint line, with an optional second
 * hint pinned at the bottom. Assigning suggestSearchKey runs bindKey. bindKey drops all children,
 * re-adds the hint and builds one tag view per SearchKey, and each tag adds itself to this layout;
 * it then adds the bottom hint when asked. onMeasure gives every tag a row and an x/y in the items
 * list, and onLayout places only tags on the first three rows. Tapping a tag posts its data type
 * and query on two LiveEventBus channels and pushes the cached fromType into the activity's
 * SearchChannelViewModel.
 */
package com.rallato.clientapp.container.global.home.channel.suggest

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.viewModel.SearchChannelViewModel
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class SuggestSearchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {

    /**
     * Left inset for the hint and the tags; together with horizontalEnd it is taken off the
     * measured width to get the row width.
     */
    private val horizontalStart = dpToPx(32)
    private val horizontalEnd = dpToPx(16)
    private val topMargin = dpToPx(44)
    private val itemSpacing = dpToPx(16)

    /**
     * Rows 0 to 2 are shown; tags wrapped onto row 3 or later stay as children but get no layout
     * and add no height.
     */
    private val maxLines = 3

    /**
     * Tag views with their computed row and position, in the order the SearchKeys arrived; rebuilt
     * on every bind.
     */
    private val items = mutableListOf<LayoutItem>()

    /**
     * Every assignment, including null or the same key, rebuilds all children through bindKey.
     */
    var suggestSearchKey: SuggestSearchKey? = null
        set(value) {
            field = value
            bindKey(value)
        }

    /**
     * Copied from the bound key and read when a tag is clicked, not when the tag is created.
     */
    private var fromType: Int? = null

    private var moreView: TextView? = null

    private val emptyView: AppCompatTextView = createHintView("暂无相关搜索结果，您可能想搜：")

    /**
     * Builds one pill-shaped tag showing matchLabel, a separator image and the query, and adds it
     * to this layout as a side effect, so callers must not add it again.
     */
    private fun createTagView(value: SearchKey): AppCompatTextView {
        return AppCompatTextView(context).apply tagView@{
            background = strokeFilledRoundRect(
                0xffe4e7ec.toInt(),
                dpToPx(1),
                Color.WHITE,
                dpToPxFloat(14)
            )
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(64)
            )
            gravity = Gravity.CENTER
            setPadding(
                dpToPx(20),
                0,
                dpToPx(20),
                0
            )
            setTextColor(0xff292A2D.toInt())
            setTextSizePx(dpToPxFloat(26))
            val drawable = ContextCompat.getDrawable(context, R.drawable.search_suggest_more)
            if (drawable != null) {
                drawable.setBounds(0, 0, dpToPx(10), dpToPx(18))
                drawable.setTint(0xffa8b0bc.toInt())
                setCompoundDrawables(null, null, drawable, null)
            }
            compoundDrawablePadding = dpToPx(14)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            // The "*" is only a placeholder character covered by the SeparatorDrawable span; a
            // null matchLabel gives a tag that starts with the separator.
            text = SpannableStringBuilder(value.matchLabel ?: "").apply {
                append("*")
                setSpan(
                    ImageSpan(SeparatorDrawable(this@tagView)),
                    length - 1,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append(value.query)
            }

            setOnClickListener {
                // Posts the tag's data type first and the query paired with 13 second, then stores
                // fromType in the ViewModel scoped to the hosting activity; outside a
                // FragmentActivity that last step is skipped.
                LiveEventBus.get<Any>("event_bus_global_search_change_tab").post(value.dataType)
                LiveEventBus.get<Any>("GlobalSearchSuggestFragment_item_search_event")
                    .post(value.query to 13)
                (context as? FragmentActivity)?.let {
                    ViewModelProvider(it).get(SearchChannelViewModel::class.java)
                        .setSelectedType(fromType)
                }
            }

            this@SuggestSearchLayout.addView(this)
        }
    }

    /**
     * 匹配标签与搜索词之间的竖线分隔符
     */
    inner class SeparatorDrawable(private val textView: TextView) : Drawable() {

        private val lineWidth = dpToPx(2)
        private val startX = dpToPxFloat(12)
        private val top: Float
        private val lineHeight = dpToPx(24)
        private val bottom: Float

        /**
         * The paint is created on first draw only.
         */
        private val paintLazy = lazy { createPaint() }

        private val paint by paintLazy

        private fun createPaint(): Paint {
            return Paint().apply {
                color = 0xffDFE3EB.toInt()
                style = Paint.Style.FILL
            }
        }

        init {
            val fontMetrics = textView.paint.fontMetrics
            val fontHeight = fontMetrics.bottom - fontMetrics.top
            // Top is the negated font height when that fits in lineHeight, otherwise lineHeight
            // plus half the overflow; e.g. font height 30px with lineHeight 24px gives top -27 and
            // bottom -3, while font height 20px gives top -20 and bottom 4.
            top =
                -(fontHeight.takeIf { it <= lineHeight } ?: lineHeight.toFloat() + (fontHeight - lineHeight) / 2f)
            bottom = top + lineHeight
            // Bounds are 25dp wide and as tall as the text view's measured height at the moment
            // this drawable is built.
            setBounds(
                0,
                0,
                dpToPx(25),
                textView.measuredHeight,
            )
        }

        override fun draw(canvas: Canvas) {
            canvas.drawRect(startX, top, startX + lineWidth, bottom, paint)
        }

        /**
         * Alpha and color filter are ignored; the line always draws with the fixed paint color.
         */
        override fun setAlpha(alpha: Int) {

        }

        override fun setColorFilter(colorFilter: ColorFilter?) {

        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSPARENT
        }

    }

    private fun createHintView(des: String): AppCompatTextView {
        return AppCompatTextView(context).apply {
            setTextColor(0xff768AA5.toInt())
            text = des
            paint.isFakeBoldText = true
            setTextSizePx(dpToPxFloat(26))
            includeFontPadding = false
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        }
    }

    /**
     * Resets all per-key state before rebuilding; removing everything and re-adding keeps the hint
     * as the first child, the tags after it and the bottom hint last.
     */
    private fun bindKey(value: SuggestSearchKey?) {
        fromType = value?.fromType
        moreView = null
        removeAllViews()
        addView(emptyView)
        // The hint is hidden when there is no key or its list is null or empty, and shown
        // otherwise; its text is then replaced by the key's text.
        emptyView.visibility =
            if ((value == null) || (value.list?.takeIf { it.isNotEmpty() } == null)) {
                View.GONE
            } else {
                View.VISIBLE
            }

        emptyView.text = value?.text
        items.clear()
        value?.takeIf { it.list?.isNotEmpty() == true }?.list?.takeIf { it.isNotEmpty() }?.forEach {
            items.add(LayoutItem(createTagView(it), 0, 0, data = it))
        }
        // moreView stays null unless isMore is true, and onMeasure and onLayout check it to
        // reserve space for the bottom hint and place it.
        if (value?.isMore == true) {
            moreView = createHintView("猜您喜欢")
            addView(moreView)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = getMeasureSize(widthMeasureSpec)
        // Row width excludes both side insets, e.g. a 1080px view at density 2 leaves 1080 - 64 -
        // 32 = 984px.
        val width = size - horizontalStart - horizontalEnd
        measureChildren(makeUnspecifiedSpec(width), heightMeasureSpec)

        // y of the first row: top margin, hint height and a 20dp gap.
        var totalHeight = topMargin + emptyView.measuredHeight + dpToPx(20)

        var curWidth = 0
        var line = 0
        // Greedy wrap: a tag that would push the row past width starts a new row at x 0, and y
        // grows by itemSpacing plus that tag's height. E.g. width 600, tags 250, 250, 200, spacing
        // 16: x is 0, then 266, and the third needs 532 + 200 = 732 > 600, so it goes to row 1 at
        // x 0.
        items.forEach {
            val needWidth = curWidth + it.view.measuredWidth
            if (needWidth > width) {
                totalHeight += itemSpacing + it.view.measuredHeight
                ++line
                curWidth = 0
            }
            it.line = line
            it.x = curWidth
            it.y = totalHeight
            // The row index is also written back onto the SearchKey.
            it.data.line = line
            curWidth += it.view.measuredWidth + itemSpacing
        }
        // Height ends at the bottom of the last tag within the first maxLines rows; with no such
        // tag it collapses to 20dp, dropping the top margin and the hint height.
        val lastItem = items.lastOrNull { it.line < maxLines }
        totalHeight = if (lastItem != null) {
            lastItem.y + lastItem.view.measuredHeight
        } else {
            dpToPx(20)
        }
        // Then adds either 52dp plus the bottom hint's height, or a 20dp bottom gap.
        totalHeight += moreView?.let {
            dpToPx(52) + it.measuredHeight
        } ?: dpToPx(20)
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), totalHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        emptyView.layoutWithDirection(horizontalStart, topMargin)

        // Row numbers never decrease along items, so the loop can stop at the first tag past the
        // row limit.
        for (i in items) {
            if (i.line >= maxLines) {
                break
            }
            i.view.layoutWithDirection(i.x + horizontalStart, i.y)
        }
        moreView?.let {
            // The bottom hint is pinned to the bottom edge of the measured height.
            it.layoutWithDirection(horizontalStart, measuredHeight - it.measuredHeight)
        }
    }

    /**
     * x is relative to the row start and horizontalStart is added only at layout time, while y is
     * already absolute.
     */
    private class LayoutItem(
        val view: AppCompatTextView,
        var line: Int,
        var x: Int = 0,
        var y: Int = 0,
        val data: SearchKey
    )
}
