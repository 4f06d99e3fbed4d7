/*
 * Builds one business-recommendation card as a custom view group. The card has a square logo with
 * a bold two-line title and a label row beside it, then an info line, then a "主营：" label followed
 * by the main-business text, then a grey rounded box holding an icon, a thin bar and a one-line
 * reason. onMeasure sizes the children and fixes the card height. onLayout stacks the children
 * from each earlier child's edges, and onDraw paints the box and bar from those laid-out
 * positions. The public child views are filled in from outside.
 */
package com.rallato.clientapp.home.recommend.business.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.view.EnterpriseInfoTextView
import com.rallato.clientapp.widget.view.MoreLabelView
import com.rallato.clientapp.widget.view.TextOmitView

/**
 * 首页 - 推荐 - 商机推荐 -- 布局
 */
class BEnterpriseLayout(context: Context) : CustomLayout(context) {
    /**
     * Logo view; its measured width sets where the title column starts and how much width the
     * title and label row are offered.
     */
    val iv = EnterpriseImagView(context).apply {
        layoutParams = generateDefaultLayoutParams()
    }.addToViewGroup(this)
    val title = AppCompatTextView(context).apply {
        layoutParams = generateDefaultLayoutParams()
        setTextSizePx(dpToPxFloat(32))
        setTextColor(Color.parseColor("#292A2D"))
        maxLines = 2
        setBoldText()
        ellipsize = TextUtils.TruncateAt.END
    }.addToViewGroup(this)

    val moreLabelView = MoreLabelView(context).apply {
        layoutParams = generateDefaultLayoutParams()
        paddingVertical = dpToPx(6)
    }.addToViewGroup(this)

    val enterpriseInfoTextView = EnterpriseInfoTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -2)
    }.addToViewGroup(this)

    private val mainBusinessLabel = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-2, -2)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setTextSizePx(dpToPxFloat(28))
        text = "主营："
        setTextColor(Color.parseColor("#8b909c"))
    }.addToViewGroup(this)

    val mainTextView = TextOmitView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        setTextSizePx(dpToPxFloat(28))
        setTextColor(Color.parseColor("#5B6777"))
    }.addToViewGroup(this)

    private val reTextIcon = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(96), dpToPx(34))
        setImageResource(R.drawable.icon_re_text)
        scaleType = ImageView.ScaleType.FIT_XY
    }.addToViewGroup(this)

    val reasonTextView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-2, -2)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setTextSizePx(dpToPxFloat(24))
        setTextColor(Color.parseColor("#63656A"))
    }.addToViewGroup(this)

    init {
        setBackgroundColor(Color.WHITE)
        // Keeps onDraw enabled on this view group so the grey box and the bar are painted.
        setWillNotDraw(false)
    }

    private val topGap = dpToPx(20)
    private val startMargin = dpToPx(14)
    private val sideMargin = dpToPx(14)
    private val endMargin = dpToPx(14)
    private val topMargin = dpToPx(22)
    private val bottomGap = dpToPx(24)
    private val paint = Paint().apply { isAntiAlias = true }
    private val bgColor = Color.parseColor("#F8F9FA")
    private val cornerRadius = dpToPxFloat(12)
    private val strokeColor = Color.parseColor("#333981F4")

    override fun onDraw(canvas: Canvas) {
        paint.color = bgColor
        // The box starts 18dp below the main-business text and is a fixed 78dp tall, the same
        // offsets onLayout uses to centre the icon and the reason text inside it.
        val top = mainTextView.bottom + dpToPx(18)
        val left = sideMargin
        val right = measuredWidth - endMargin
        val bottom = top + dpToPx(78)
        canvas.drawRoundRect(
            left.toFloat(),
            top.toFloat(),
            right.toFloat(),
            bottom.toFloat(),
            cornerRadius,
            cornerRadius,
            paint
        )
        paint.color = strokeColor
        // A 2dp-wide bar sits 12dp right of the icon, inset 2dp from the icon's top and bottom,
        // between the icon and the reason text.
        val strokeLeft = reTextIcon.right + dpToPx(12)
        val strokeRight = strokeLeft + dpToPx(2)
        canvas.drawRect(
            strokeLeft.toFloat(),
            (reTextIcon.top + dpToPx(2)).toFloat(),
            strokeRight.toFloat(),
            (reTextIcon.bottom - dpToPx(2)).toFloat(),
            paint
        )
        // Children draw after onDraw returns, so the box and the bar stay behind them.
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Each child is placed from an earlier child's right or bottom edge, so the order of these
        // calls matters; moving a call above the child it reads would use a stale position.
        var currentTop = topMargin
        iv.layoutWithDirection(startMargin, currentTop)
        title.layoutWithDirection(startMargin + iv.measuredWidth + dpToPx(12), currentTop + dpToPx(2))
        moreLabelView.layoutWithDirection(
            title.left,
            title.bottom + dpToPx(14)
        )
        // Starts 14dp below whichever column is taller, the logo or the title with its label row.
        enterpriseInfoTextView.layoutWithDirection(sideMargin, maxOf(iv.bottom, moreLabelView.bottom) + dpToPx(14))
        mainBusinessLabel.layoutWithDirection(sideMargin, enterpriseInfoTextView.bottom + dpToPx(16))
        // The main text starts at the label's right edge; onMeasure already gave it exactly the
        // width that remains in the row.
        mainTextView.layoutWithDirection(mainBusinessLabel.right, enterpriseInfoTextView.bottom + dpToPx(16))
        // Centres the 34dp icon in the 78dp box: 18 + (78 - 34) / 2 = 40dp below the main text.
        reTextIcon.layoutWithDirection(dpToPx(40), mainTextView.bottom + dpToPx(40))
        // Centres the reason text the same way using its measured height: a 30dp-tall text gets 18
        // + (78 - 30) / 2 = 42dp below the main text.
        reasonTextView.layoutWithDirection(
            reTextIcon.right + dpToPx(26),
            mainTextView.bottom + dpToPx(18) + (dpToPx(78) - reasonTextView.measuredHeight) / 2
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wSize = getMeasureSize(widthMeasureSpec)
        // iv ignores the specs and always measures itself square, so its width is known before the
        // title column is sized.
        measureChild(iv, widthMeasureSpec, heightMeasureSpec)

        // The title and label row get an unspecified-mode spec carrying the width left beside the
        // logo and its 12dp gap, which is why iv is measured first.
        val widthUnspecifiedSpec =
            makeUnspecifiedSpec(wSize - startMargin - endMargin - iv.measuredWidth - dpToPx(12))
        measureChild(title, widthUnspecifiedSpec, heightMeasureSpec)
        measureChild(moreLabelView, widthUnspecifiedSpec, heightMeasureSpec)
        val contentWidth = wSize - sideMargin - endMargin
        val contentExactSpec = makeExactSpec(contentWidth)
        measureChild(enterpriseInfoTextView, contentExactSpec, heightMeasureSpec)

        // With wrap-content params, the label is limited to at most contentWidth. Its measured
        // width then fixes the exact width of mainTextView, so together the two fill the row.
        measureChild(mainBusinessLabel, contentExactSpec, heightMeasureSpec)
        measureChild(
            mainTextView,
            makeExactSpec(contentWidth - mainBusinessLabel.measuredWidth),
            heightMeasureSpec
        )
        // Sums the top margin, the taller of the logo and the title column, the info line, the
        // main-business row and the gaps between them; the reason row is not part of this sum.
        val textHeight =
            topMargin + maxOf(iv.measuredHeight, title.measuredHeight + moreLabelView.measuredHeight + dpToPx(14)) + enterpriseInfoTextView.measuredHeight + dpToPx(18) + mainTextView.measuredHeight + dpToPx(16)
        measureChild(reTextIcon, widthMeasureSpec, heightMeasureSpec)
        measureChild(
            reasonTextView,
            makeUnspecifiedSpec(wSize - dpToPx(162) - dpToPx(40) - dpToPx(16)),
            heightMeasureSpec
        )
        // The height ignores heightMeasureSpec: it is the text stack plus a fixed 120dp for the
        // reason box area, at the full given width.
        setMeasuredDimension(wSize, textHeight + dpToPx(120))
    }
}
