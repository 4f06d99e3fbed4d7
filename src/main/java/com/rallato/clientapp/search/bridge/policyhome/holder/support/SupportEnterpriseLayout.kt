/*
 * Lays out a support card by hand: a logo at top left, title and info text to its right, and below
 * them two equal-width stat columns side by side on a rounded panel. onMeasure sizes the children
 * and the card height. onLayout then places each child relative to children already placed. onDraw
 * paints the panel from the stat column bounds, so it relies on layout having run first. The
 * holder reaches the children only through the read-only getters.
 */
package com.rallato.clientapp.search.bridge.policyhome.holder.support

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setViewHeight

import kotlin.math.max

class SupportEnterpriseLayout(context: Context) : CustomLayout(context) {
    private val logoView = EnterpriseImagView(context).apply {
        layoutParams = ViewGroup.LayoutParams(76.dpToPx(), 76.dpToPx())
        addView(this)
    }
    private val titleView = AppCompatTextView(context).apply {
        layoutParams = generateDefaultLayoutParams()
        setViewHeight(32.dpToPxFloat())
        setTextColor(Color.parseColor("#292A2D"))
        maxLines = 2
        setBoldText()
        ellipsize = TextUtils.TruncateAt.END
        addView(this)
    }
    private val infoView = AppCompatTextView(context).apply {
        layoutParams = generateDefaultLayoutParams()
        setViewHeight(24.dpToPxFloat())
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setTextColor(Color.parseColor("#77829D"))
        addView(this)
    }

    private val supportNumView = AppCompatTextView(context).apply {
        includeFontPadding = false
        gravity = Gravity.CENTER
        setViewHeight(24.dpToPxFloat())
        setTextColor(Color.parseColor("#A8B0BC"))
        setLineSpacing(8.dpToPxFloat(), 1.0f)
        addView(this)
    }

    private val supportMoneyView = AppCompatTextView(context).apply {
        includeFontPadding = false
        gravity = Gravity.CENTER
        setViewHeight(24.dpToPxFloat())
        setTextColor(Color.parseColor("#A8B0BC"))
        setLineSpacing(8.dpToPxFloat(), 1.0f)
        addView(this)
    }

    private val horizontalPadding = 32.dpToPx()
    private val verticalPadding = 28.dpToPx()

    private val backgroundDrawable =
        solidRoundRect(Color.parseColor("#F8F9FB"), 12.dpToPxFloat())

    init {
        setBackgroundColor(Color.WHITE)
        // A ViewGroup skips onDraw by default, so without this the rounded panel behind the stats
        // would never be painted.
        setWillNotDraw(false)
    }

    val iv: EnterpriseImagView
        get() = logoView

    val title: AppCompatTextView
        get() = titleView

    val infoTextView: AppCompatTextView
        get() = infoView

    val supportNumTextView: AppCompatTextView
        get() = supportNumView

    val supportMoney: AppCompatTextView
        get() = supportMoneyView

    override fun onDraw(canvas: Canvas) {
        // The panel spans the full inner width but takes its top and bottom from supportNumView.
        // These match supportMoneyView, because both columns share the same measured height and
        // top.
        backgroundDrawable.setBounds(
            horizontalPadding,
            supportNumView.top,
            measuredWidth - horizontalPadding,
            supportNumView.bottom
        )
        backgroundDrawable.draw(canvas)
        // Painting here keeps the panel underneath the stat texts, because children draw after
        // onDraw.
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutWithDirection(logoView, horizontalPadding, verticalPadding)
        layoutWithDirection(
            titleView,
            logoView.right + 12.dpToPx(),
            logoView.top
        )
        layoutWithDirection(infoView, titleView.left, titleView.bottom + 8.dpToPx())
        layoutWithDirection(
            supportNumView,
            logoView.left,
            max(logoView.bottom, infoView.bottom) + (56 - 35).dpToPx()
        )
        // Placed flush against the first column's right edge, so the two columns together fill the
        // width between the horizontal paddings.
        layoutWithDirection(supportMoneyView, supportNumView.right, supportNumView.top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = getMeasureSize(widthMeasureSpec)

        measureChild(logoView, widthMeasureSpec, heightMeasureSpec)
        val subWidthSpec =
            makeUnspecifiedSpec(widthSize - logoView.measuredWidth - 2 * horizontalPadding - 12.dpToPx())
        measureChild(titleView, subWidthSpec, heightMeasureSpec)
        measureChild(infoView, subWidthSpec, heightMeasureSpec)

        // Each column is half the inner width. For example, if dpToPx turns the 32dp padding into
        // 96px, a 1080px width gives (1080 - 192) / 2 = 444px per column.
        val w = makeExactSpec((widthSize - horizontalPadding * 2) / 2)
        val h = makeExactSpec(106.dpToPx())
        supportNumView.measure(w, h)
        supportMoneyView.measure(w, h)

        // The height is the taller of the logo and the title-plus-info stack, plus the 21dp gap,
        // the 106dp stat block and the padding above and below.
        setMeasuredDimension(
            widthSize,
            max(logoView.measuredHeight, titleView.measuredHeight + infoView.measuredHeight +  8.dpToPx())
                    + (78 - 57).dpToPx() + 106.dpToPx() + verticalPadding * 2
        )
    }
}
