/*
 * Draws a white rounded card with a drop shadow that holds a one-line title, a two-line
 * description with clickable links, and a close button. onMeasure sizes the card from maxWidth and
 * the measured children. onSizeChanged derives the background rectangle from that size, and onDraw
 * paints it behind the children. Tapping close removes the card through removeToastView on its
 * parent, which also cancels the pending auto-dismiss.
 */
package com.rallato.clientapp.common.toast.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util4.ClickGuard
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.toast.removeToastView
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ReportToastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    private val titleView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        includeFontPadding = false
        setTextSizePx(dpToPxFloat(32))
        setTextColor(Color.parseColor("#292A2D"))
        setBoldText()
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    private val descView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        includeFontPadding = false
        setTextSizePx(dpToPxFloat(28))
        setTextColor(Color.parseColor("#292A2D"))
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        movementMethod = LinkMovementMethod.getInstance()
        //去除点击文字的高亮效果
        highlightColor = Color.TRANSPARENT
    }

    private val closeView = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(70), dpToPx(70))
        setPadding(dpToPx(20), dpToPx(30), dpToPx(30), dpToPx(20))
        setImageResource(R.mipmap.common_left_close)
        setOnClickListener {
            // ClickGuard throttles repeated taps; if the card has no ViewGroup parent, the tap
            // does nothing.
            if (ClickGuard.isThrottled()) {
                return@setOnClickListener
            }
            (this@ReportToastView.parent as? ViewGroup)?.removeToastView()
        }
    }

    private val cornerRadius = dpToPxFloat(12)
    /**
     * Serves as both the shadow blur radius and the inset of the background rectangle, so the blur
     * stays inside the view's bounds.
     */
    private val padding = dpToPxFloat(12)
    private val shadowOffset = dpToPxFloat(4)

    init {
        addView(titleView)
        addView(descView)
        addView(closeView)
        // A ViewGroup skips onDraw unless this flag is cleared, and the card background is painted
        // there.
        setWillNotDraw(false)
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        color = Color.WHITE
        setShadowLayer(padding, 0f, shadowOffset, Color.parseColor("#331C3459"))
    }

    private val backgroundRect = RectF()

    private val titleTopMargin = dpToPx(22)
    private val titleLeftMargin = dpToPx(28)
    private val descTopMargin = dpToPx(14)

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The title is laid out before the description because descView takes its left edge and
        // top from titleView's bounds.
        val contentLeftPadding = padding.roundToInt()
        val contentTopPadding = padding.roundToInt()
        //关闭区域右上角对齐
        closeView.layoutWithDirection(0, 0, isRightToLeft = true)
        //标题区域
        titleView.layoutWithDirection(
            contentLeftPadding + titleLeftMargin,
            contentTopPadding + titleTopMargin
        )
        //副标题区域
        descView.layoutWithDirection(
            titleView.left,
            titleView.bottom + descTopMargin
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example with padding 12, maxWidth 1036 and a wider spec: width = 1036 − 24 = 1012. The
        // title may use 12 + 1012 − 70 − 28 = 926 beside a 70 px close button, and the description
        // is forced to exactly 1012 − 56 = 956.
        val width =
            min(getMeasureSize(widthMeasureSpec), maxWidth)
                .minus(2 * padding)
        measureChild(
            closeView,
            widthMeasureSpec,
            heightMeasureSpec
        )
        titleView.maxWidth = (padding + width - closeView.measuredWidth - titleLeftMargin).roundToInt()
        measureChild(
            titleView,
            widthMeasureSpec,
            heightMeasureSpec
        )
        measureChild(
            descView,
            makeExactSpec(width.roundToInt() - 2 * titleLeftMargin),
            heightMeasureSpec
        )
        // The height stacks padding above and below, room for the shadow offset, titleTopMargin
        // both above the title and below the description, and the gap between the two texts.
        val height = padding * 2 + shadowOffset + 2 * titleTopMargin + titleView.measuredHeight + descTopMargin + descView.measuredHeight
        // The description term restores the capped width, 956 + 2 × (12 + 28) = 1036, and the
        // final width is never below this.maxWidth.
        val maxWidth = max(
            (closeView.measuredWidth + titleView.measuredWidth + titleLeftMargin + padding),
            descView.measuredWidth + 2 * (padding + titleLeftMargin)
        )
        setMeasuredDimension(
            max(maxWidth.roundToInt(), this.maxWidth),
            height.roundToInt()
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Insets the card by padding on every side, plus shadowOffset more at the bottom, to leave
        // room for the blurred, downward-shifted shadow.
        backgroundRect.set(
            padding,
            padding,
            measuredWidth - padding,
            measuredHeight - padding - shadowOffset
        )
    }

    fun setTitleAndDesc(title: CharSequence, desc: CharSequence) {
        titleView.text = title
        descView.text = desc
    }

    var maxWidth: Int = Int.MIN_VALUE
        set(value) {
            // Equal values return early to avoid a needless relayout; any change re-runs onMeasure
            // with the new cap.
            if (field == value) {
                return
            }
            field = value
            requestLayout()
        }
}
