/*
 * Builds a full-screen page from code: a header row with a back icon, a centered title and an
 * initially hidden right-aligned text, a 1dp divider line, and a FrameLayout filling everything
 * below it. onMeasure sizes the children first, and onLayout then places them at fixed dp offsets
 * using those sizes. The 89dp header height is used in three places (the divider rectangle, the
 * content top and the content height), so all three must change together.
 */
package com.rallato.clientapp.me.version.version

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R

class VersionLayout(context: Context) : CustomLayout(context) {

    /**
     * Public so the owner can attach a click handler; it is a 44dp square tap area placed at
     * (24dp, 22dp).
     */
    val closedIcon = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(44), dpToPx(44))
        setImageResource(R.mipmap.action_back)
        addView(this)
    }
    private val titleText = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        text = "更新说明"
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(36))
        setTextColor(Color.parseColor("#292A2D"))
        addView(this)
    }
    /**
     * Starts as GONE and is still measured and laid out, so the owner only needs to change its
     * visibility to show it in the header.
     */
    val histroy = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        text = "历史更新"
        maxLines = 1
        paint.isFakeBoldText = true
        ellipsize = TextUtils.TruncateAt.END
        visibility = View.GONE
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(28))
        setTextColor(Color.parseColor("#63656A"))
        addView(this)
    }

    /**
     * Gets a generated id so other code can look this container up by id; it is measured to
     * exactly the height left under the header.
     */
    val detailsLayout = FrameLayout(context).apply {
        id = View.generateViewId()
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        this@VersionLayout.addView(this)
    }

    private val dividerPaint = Paint().apply {
        color = Color.parseColor("#EFF2F6")
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val dividerRect = Rect()

    init {
        setBackgroundColor(Color.WHITE)
        setWillNotDraw(true)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Covers the band from 88dp to 89dp across the full width, which is the line just above
        // where detailsLayout starts.
        dividerRect.set(0, dpToPx(88), measuredWidth, dpToPx(89))
        canvas.drawRect(dividerRect, dividerPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        closedIcon.layoutWithDirection(dpToPx(24), dpToPx(22))
        titleText.layoutCenterHorizontal(dpToPx(22))
        // Right-aligns the text with a 24dp margin, for example a 1080px-wide layout, a 200px-wide
        // text and 72px for 24dp give x = 808.
        histroy.layoutWithDirection(measuredWidth - histroy.measuredWidth - dpToPx(24), dpToPx(27))
        detailsLayout.layoutWithDirection(0, dpToPx(89))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(closedIcon, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleText, widthMeasureSpec, heightMeasureSpec)
        measureChild(histroy, widthMeasureSpec, heightMeasureSpec)
        // The parent height minus 89dp becomes an exact spec, for example 1920px minus 267px (89dp
        // at density 3) gives 1653px; this layout then takes the full size of both parent specs.
        measureChild(
            detailsLayout,
            widthMeasureSpec,
            (heightMeasureSpec.getMeasureSize() - dpToPx(89)).makeExactSpec()
        )
        setMeasuredDimension(
            widthMeasureSpec.getMeasureSize(), heightMeasureSpec.getMeasureSize()
        )
    }

}
