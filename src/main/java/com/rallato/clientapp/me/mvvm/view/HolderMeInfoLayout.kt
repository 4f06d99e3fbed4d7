/*
 * Lays out a profile header row with a large avatar on the left and an optional badge pinned to
 * its bottom-right corner. To its right sit a bold first text line, an optional label, an arrow,
 * and an optional second line underneath. onMeasure sizes the label and arrow before the first
 * line, so that line gets only the width they leave. onLayout then reads those measured sizes. The
 * visibility of labelTv, arrowIv and secondTv decides both whether each takes width and whether it
 * is placed.
 */
package com.rallato.clientapp.me.mvvm.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import app.view.setupLabelView

class HolderMeInfoLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {
    /**
     * Its measured height becomes the whole layout's height, and the text block is centered
     * against it.
     */
    val avatarIv: AppCompatImageView = AppCompatImageView(context).apply {
        val size = dpToPx(130)
        layoutParams = ViewGroup.LayoutParams(size, size)
        setImageResource(R.mipmap.common_icon_head_defult)
        addView(this)
    }

    /**
     * Placed so its right and bottom edges meet the avatar's right and bottom edges; it starts
     * hidden.
     */
    val privilegeIv: AppCompatImageView = AppCompatImageView(context).apply {
        val size = dpToPx(46)
        layoutParams = ViewGroup.LayoutParams(size, size)
        isVisible = false
        addView(this)
    }

    private val avatarGap = dpToPx(25)

    /**
     * MarginLayoutParams are required because onMeasure sizes this view with
     * measureChildWithMargins, which reads margin params.
     */
    val firstTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setTextColor(Color.parseColor("#292A2D"))
        setTextSizePx(dpToPxFloat(40))
        setBoldText()
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        addView(this)
    }

    private val labelGap = dpToPx(8)
    val labelTv: AppCompatTextView = AppCompatTextView(context).apply {
        setupLabelView()
        isVisible = false
        addView(this)
    }

    private val arrowGap = dpToPx(10)
    val arrowIv = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(18), dpToPx(30))
        setBackgroundResource(R.mipmap.common_icon_right)
        backgroundTintMode = PorterDuff.Mode.SRC_IN
        addView(this)
    }

    /**
     * It is added after the text, label and arrow, so it is drawn above them and receives touches
     * on that row before they do.
     */
    val firstLineClickView = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(0x00000000)
        addView(this)
    }

    private val secondGap = dpToPx(12)
    val secondTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setTextColor(Color.parseColor("#800A0A17"))
        setTextSizePx(dpToPxFloat(28))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        addView(this)
    }

    /**
     * Returns the top that vertically centers view on firstTv and is only meaningful after firstTv
     * is laid out. For example, firstTv at top 99 and 50 px tall with a 30 px view gives 99 + 10 =
     * 109.
     */
    private fun calcCenterTop(view: View): Int {
        return firstTv.top + (firstTv.measuredHeight - view.measuredHeight) / 2
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        avatarIv.layoutWithDirection(0, 0)

        privilegeIv.layoutWithDirection(
            avatarIv.right - privilegeIv.measuredWidth, avatarIv.bottom - privilegeIv.measuredHeight
        )

        // Centers the one- or two-line text block in the avatar-high layout. For example, height
        // 300, firstTv 50, secondTv 40 and a 12 px gap give firstTop = (300 - 50 - 52) / 2 = 99.
        val secondHeight = if (secondTv.isVisible) secondGap + secondTv.measuredHeight else 0
        val firstTop = (measuredHeight - firstTv.measuredHeight - secondHeight) / 2
        firstTv.layoutWithDirection(avatarIv.right + avatarGap, firstTop)
        // 点击事件位置和大小与第一行文字一致
        firstLineClickView.layoutWithDirection(firstTv.left, firstTv.top)

        // 标签与第一行文字居中对齐
        var lastRightEdge = firstTv.right
        // Label and arrow chain rightward from the first line's right edge, so a hidden label lets
        // the arrow sit right after the text.
        if (labelTv.isVisible) {
            labelTv.layoutWithDirection(lastRightEdge + labelGap, calcCenterTop(labelTv))
            lastRightEdge = labelTv.right
        }
        // 箭头与第一行文字居中对齐
        if (arrowIv.isVisible) {
            arrowIv.layoutWithDirection(lastRightEdge + arrowGap, calcCenterTop(arrowIv))
        }

        if (secondTv.isVisible) {
            secondTv.layoutWithDirection(firstTv.left, firstTv.bottom + secondGap)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(avatarIv, widthMeasureSpec, heightMeasureSpec)
        measureChild(privilegeIv, widthMeasureSpec, heightMeasureSpec)

        // offsetX accumulates the horizontal pixels the first line cannot use. For example, 350 px
        // of avatar plus gap and 60 px of arrow plus gap leave the first line at most 590 px of a
        // 1000 px width.
        var offsetX = avatarIv.measuredWidth + avatarGap
        var blankWidth = 0
        if (arrowIv.isVisible) {
            measureChild(arrowIv, widthMeasureSpec, heightMeasureSpec)
            val w = arrowIv.measuredWidth + arrowGap
            blankWidth += w
            offsetX += w
        }
        if (labelTv.isVisible) {
            measureChild(labelTv, widthMeasureSpec, heightMeasureSpec)
            val w = labelTv.measuredWidth + labelGap
            blankWidth += w
            offsetX += w
        }

        measureChildWithMargins(firstTv, widthMeasureSpec, offsetX, heightMeasureSpec, 0)
        // 点击事件位置和大小与第一行文字一致
        val widthSpec = makeExactSpec(blankWidth + firstTv.measuredWidth)
        val heightSpec = makeExactSpec(firstTv.measuredHeight)
        // The click view's width covers the first line plus the label, the arrow and their gaps,
        // so its touch area spans from the text start to the arrow.
        measureChild(firstLineClickView, widthSpec, heightSpec)

        // Uses the same offsetX as the first line, so both lines are capped at the same available
        // width.
        if (secondTv.isVisible) {
            measureChildWithMargins(secondTv, widthMeasureSpec, offsetX, heightMeasureSpec, 0)
        }

        setMeasuredDimension(getMeasureSize(widthMeasureSpec), avatarIv.measuredHeight)
    }
}
