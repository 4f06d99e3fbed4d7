/*
 * Draws a report card row with a fixed-size image at the start, a bold one-line title that takes
 * the remaining width, and a grey caption with a tinted arrow icon at the end. Children are built
 * and added in property initializers, and init then links them with constraints and sets a blue
 * top-to-bottom gradient background. onDraw paints a second gradient fill and a vertical white
 * gradient border over that background, then the children draw above both. The border shader is
 * cached between draws and rebuilt from the measured height.
 */
package com.rallato.clientapp.home.home.top.report

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.updateLayoutParams
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class ReportView(context: Context) : ConstraintLayout(context) {

    val iv = AppCompatImageView(context).apply {
        layoutParams = LayoutParams(
            resources.getDimenPixelOffset(R.dimen.common_112),
            resources.getDimenPixelOffset(R.dimen.common_104)
        )
        id = View.generateViewId()
        this@ReportView.addView(this)
    }

    val title = AppCompatTextView(context).apply {
        // Width 0 lets the constraints set in init stretch the title from the end of iv to the
        // start of textDes, ellipsizing at one line.
        layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.setBoldText()
        setTextColor("#ff405574".toColorInt())
        setTextSizePx(resources.getDimenSize(R.dimen.common_30))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        id = View.generateViewId()
        this@ReportView.addView(this)
    }

    val textDes = AppCompatTextView(context).apply {
        layoutParams = generateDefaultLayoutParams()
        setTextColor("#FF666E81".toColorInt())
        setTextSizePx(resources.getDimenSize(R.dimen.common_26))
        id = View.generateViewId()
        ContextCompat.getDrawable(context, R.drawable.home_more_action)?.let {
            val drawableSize = resources.getDimenPixelOffset(R.dimen.common_24)
            it.setBounds(0, 0, drawableSize, drawableSize)
            it.setTint("#FFA8B0BC".toColorInt())
            this.compoundDrawablePadding = resources.getDimenPixelOffset(R.dimen.common_2)
            this.setCompoundDrawables(null, null, it, null)
        }
        this@ReportView.addView(this)
    }

    init {
        // View groups skip onDraw by default, and this is needed so the override below runs.
        setWillNotDraw(false)

        // Pinning to both the top and the bottom of the parent centres the view vertically, and
        // the title and textDes are placed the same way.
        iv.updateLayoutParams<LayoutParams> {
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        }

        title.updateLayoutParams<LayoutParams> {
            startToEnd = iv.id
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            endToStart = textDes.id
        }

        textDes.updateLayoutParams<LayoutParams> {
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            marginEnd = resources.getDimenPixelOffset(R.dimen.common_24)
        }

        background = gradientRoundRect(
            intArrayOf("#DAEAFF".toColorInt(), "#EDF5FF".toColorInt()),
            GradientDrawable.Orientation.TOP_BOTTOM,
            resources.getDimenSize(R.dimen.common_20)
        )
    }

    /**
     * These initializers run after init because they are declared later, but onDraw only runs
     * after construction, so they are ready by the first draw.
     */
    private val cornerRadius = resources.getDimenSize(R.dimen.common_16)
    private val fillDrawable = gradientRoundRect(
        intArrayOf("#DAEAFF".toColorInt(), "#EDF5FF".toColorInt()),
        GradientDrawable.Orientation.TOP_BOTTOM,
        cornerRadius
    )
    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        // Paint strokes are centred on the shape's edge, so about half of this width falls outside
        // the view bounds and is not seen.
        strokeWidth = resources.getDimenSize(R.dimen.common_2)
    }
    /**
     * Starts at 0 so that the first draw with a non-zero height builds the shader.
     */
    private var lastHeight = 0

    private var gradientShader: Shader? = null

    override fun onDraw(canvas: Canvas) {
        // Covers the full measured size on top of the background set in init.
        fillDrawable.setBounds(0, 0, measuredWidth, measuredHeight)
        fillDrawable.draw(canvas)

        // The border shader depends on the height, so it is rebuilt only when the height changes.
        if (lastHeight != measuredHeight) {
            // The gradient is vertical only, so a change in width needs no new shader: for a
            // height of 200 it runs from fully transparent white at y 0 to white with alpha 0x99
            // (153 of 255, about 60%) at y 200.
            gradientShader = LinearGradient(
                0f, 0f, 0f, measuredHeight.toFloat(),
                "#00FFFFFF".toColorInt(), "#99FFFFFF".toColorInt(), Shader.TileMode.CLAMP
            )
            lastHeight = measuredHeight
        }
        borderPaint.shader = gradientShader
        // Uses the same corner radius as fillDrawable, so the border follows the fill's outline.
        canvas.drawRoundRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), cornerRadius, cornerRadius, borderPaint)

        // Comes after the card painting; the children are drawn later by dispatchDraw, so they
        // appear on top of the fill and the border.
        super.onDraw(canvas)
    }
}
