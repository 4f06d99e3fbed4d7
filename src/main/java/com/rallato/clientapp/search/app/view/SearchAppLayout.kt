/*
 * Builds a search screen with a fixed-height bar on top and a content FrameLayout below it. The
 * bar holds a search icon, a clearable edit text and a cancel label, with a rounded grey fill
 * drawn behind the edit text. onMeasure gives the edit text exactly the width left over by the
 * paddings, icon, gap and cancel label, and gives the container the height below the bar. onLayout
 * places the cancel label first, because the icon and edit text are aligned against it. onDraw
 * reads positions set by layout.
 */
package com.rallato.clientapp.search.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setTextSizePx

class SearchAppLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attr, defStyleAttr) {

    /**
     * This is the height of the bar. The container's height and top edge both come from it.
     */
    private val barHeight = dpToPx(88)

    private val leftPadding = dpToPx(30)
    private val iconOffset = dpToPx(18)

    private val iconView = AppCompatImageView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(dpToPx(40), dpToPx(40))
        it.setImageResource(R.drawable.common_search_gray_1)
        addView(it)
    }
    private val iconToSearchGap = dpToPx(7)

    val searchView = ClearEditText(context).also {
        it.layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, dpToPx(72))
        it.setTextSizePx(dpToPxFloat(28))
        it.setTextColor(Color.parseColor("#0A0A17"))
        it.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
        it.setBackground(null)
        it.setHint("请输入服务名称")
        it.setGravity(Gravity.CENTER_VERTICAL)
        it.setEllipsize(TextUtils.TruncateAt.END)
        it.setSingleLine(true)
        it.setClearIconPadding(50, true)
        // Zero padding lets the text start right at the icon gap, so the exact width from
        // onMeasure is all usable.
        it.setPadding(0, 0, 0, 0)
        it.setHintTextColor(Color.parseColor("#C8CDD4"))
        addView(it)
    }

    private val cornerRadius = dpToPxFloat(16)

    val cancelTv = AppCompatTextView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        it.setTextSizePx(dpToPxFloat(30))
        it.setTextColor(Color.parseColor("#427AFF"))
        it.setText("取消")
        it.setPaddingSymmetric(dpToPx(24), 0)
        addView(it)
    }

    private val rightPadding = dpToPx(32)

    private val backgroundPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.style = Paint.Style.FILL
            it.color = Color.parseColor("#EFF2F6")
        }

    /**
     * A generated id lets other code find this container by id.
     */
    val container = FrameLayout(context).also {
        it.id = View.generateViewId()
        it.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        addView(it)
    }

    init {
        // A ViewGroup skips onDraw by default. Without this call the rounded background would
        // never be painted.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // The fill runs from leftPadding to the cancel label's width back from the right edge. For
        // example, width 750 and cancel 100 put the right side at 650. Its top and bottom follow
        // the laid-out edit text.
        canvas.drawRoundRect(
            leftPadding.toFloat(), searchView.y,
            (measuredWidth - cancelTv.measuredWidth).toFloat(),
            searchView.y + searchView.measuredHeight,
            cornerRadius, cornerRadius, backgroundPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureWidthSize = widthMeasureSpec.getMeasureSize()
        val measureHeightSize = heightMeasureSpec.getMeasureSize()
        measureChild(iconView, widthMeasureSpec, heightMeasureSpec)
        measureChild(cancelTv, widthMeasureSpec, heightMeasureSpec)

        // Each value here is a dpToPx result. If each came out equal to its argument and the
        // cancel label measured 100, the edit text would get exactly 750 − 30 − 18 − 40 − 7 − 100
        // − 32 = 523.
        measureChild(
            searchView,
            (measureWidthSize -
                    leftPadding -
                    iconOffset - iconView.measuredWidth - iconToSearchGap -
                    cancelTv.measuredWidth - rightPadding)
                .makeExactSpec(),
            heightMeasureSpec
        )
        // The container gets an exact height of the total minus the bar, for example 1600 − 88 =
        // 1512.
        measureChild(container, widthMeasureSpec, (measureHeightSize - barHeight).makeExactSpec())
        setMeasuredDimension(measureWidthSize, measureHeightSize)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The y value centres the label within the bar. For example, a 40-high label gets (88 −
        // 40) / 2 = 24.
        cancelTv.layoutWithDirection(
            x = 0,
            y = (barHeight - cancelTv.measuredHeight) / 2,
            isRightToLeft = true,
        )
        // The icon and edit text take cancelTv as their vertical reference, so cancelTv is placed
        // before them.
        iconView.layoutCenterVertical2Target(
            x = leftPadding + iconOffset,
            targetView = cancelTv,
        )
        // x comes from iconView.right, so the icon must be laid out before this line.
        searchView.layoutCenterVertical2Target(
            x = iconView.right + iconToSearchGap,
            targetView = cancelTv,
        )
        // The container starts right under the bar, at barHeight.
        container.layoutWithDirection(0, barHeight)
    }
}
