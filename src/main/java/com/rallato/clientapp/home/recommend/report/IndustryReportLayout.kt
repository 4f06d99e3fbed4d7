/*
 * White card view that stacks a bold title, a horizontal RecyclerView and a centered "more" link
 * with an arrow, and draws a thin grey rule between title and list. Children are created and added
 * as fields initialize, so the list is the first child. onMeasure fixes the card height at 478 dp,
 * and onLayout places the children at fixed dp offsets. The link is positioned from the list's
 * bottom, so the list has to be laid out first. No adapter is set here; callers supply one through
 * the public recyclerView field.
 */
package com.rallato.clientapp.home.recommend.report

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class IndustryReportLayout(context: Context) : CustomLayout(context) {

    val recyclerView: RecyclerView = RecyclerView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Vertical scrolling is refused, so the list only takes horizontal scroll.
        layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        isNestedScrollingEnabled = false
        // Outer margin before the first and after the last item, fixed spacing between items
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val firstLeft = resources.getDimensionPixelOffset(R.dimen.common_30)
            private val lastRight = resources.getDimensionPixelOffset(R.dimen.common_30)
            private val itemSpace = resources.getDimensionPixelOffset(R.dimen.common_16)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // Example with three items: position 0 gets common_30 on its left, and positions 1
                // and 2 get common_16.
                outRect.left = if (position == 0) firstLeft else itemSpace
                val adapter = this@apply.adapter
                // Only the last position gets common_30 on its right; while no adapter is
                // attached, every right offset is 0.
                outRect.right = if (adapter != null && position + 1 == adapter.itemCount) lastRight else 0
            }
        })
        // Adds the list to this layout during construction, ahead of the title and the link.
        this@IndustryReportLayout.addView(this)
    }

    /**
     * 标题
     */
    val tvTitle = AppCompatTextView(context).apply {
        setTextSizePx(resources.getDimenSize(R.dimen.common_32))
        setTextColor(ContextCompat.getColor(context, R.color.rallato_color_text_title))
        layoutParams = generateDefaultLayoutParams()
        text = "行业研报"
        this.setBoldText()
        includeFontPadding = false
        addView(this)
    }
    /**
     * 更多
     */
    val moreAction = AppCompatTextView(context).apply {
        layoutParams = generateDefaultLayoutParams()
        setTextSizePx(resources.getDimenSize(R.dimen.common_24))
        setTextColor(Color.parseColor("#0067FF"))
        setPadding(0, resources.getDimenPixelOffset(R.dimen.common_28), 0, resources.getDimenPixelOffset(R.dimen.common_36))
        text = "查看更多"
        val originDrawable = ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)
        originDrawable?.run {
            val size = resources.getDimenPixelOffset(R.dimen.common_24)
            // Bounds have to be set here because setCompoundDrawables draws the drawable using its
            // current bounds.
            setBounds(0, 0, size, size)
            originDrawable.setTint(Color.parseColor("#0067FF"))
        }
        setCompoundDrawables(null, null, originDrawable, null)
        compoundDrawablePadding = resources.getDimenPixelOffset(R.dimen.common_2)
        addView(this)
    }.also {
        setBackgroundColor(Color.WHITE)
    }

    private fun createPaint(context: Context): Paint {
        return Paint().apply {
            color = ContextCompat.getColor(context, R.color.rallato_color_bg_grey)
            isAntiAlias = true
        }
    }

    /**
     * Lazy, so the Paint is only built on the first foreground draw.
     */
    private val paint: Paint by lazy {
        createPaint(context)
    }
    /**
     * 线条粗细
     */
    private val dividerThickness: Float = dpToPxFloat(1)

    private val dividerStartMargin: Float = dpToPxFloat(30)

    private val dividerTop: Float = dpToPxFloat(94)

    /**
     * The rule is drawn after the children, so it sits on top of them.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // Draws a 1 dp bar at y = 94 dp, inset 30 dp from each side. It lies between the title
        // (top 32 dp) and the list (top 119 dp).
        canvas.drawRect(dividerStartMargin, dividerTop, measuredWidth - dividerStartMargin, dividerTop + dividerThickness, paint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The 30 dp offset matches dividerStartMargin, so the title lines up with the rule.
        tvTitle.layoutWithDirection(dpToPx(30), dpToPx(32))
        // 98 + 21 = 119 dp, which leaves 24 dp between the bottom of the rule (95 dp) and the
        // list.
        recyclerView.layoutWithDirection(0, dpToPx(98) + dpToPx(21))
        moreAction.layoutCenterHorizontal(recyclerView.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Children are measured with the parent's specs, but their heights never change this
        // card's height.
        setMeasuredDimension(width, dpToPx(478))
    }
}
