/*
 * Draws a fixed-size rounded button with a white-tinted icon on the left and one text label beside
 * it. onMeasure sizes it from the label's text width, and onDraw paints the icon and then the
 * label, centred vertically.
 */
package com.rallato.clientapp.search.bridge.policy.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.search.R
import kotlin.math.roundToInt

@StabilityInferred(parameters = 0)
class MessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : CustomView(context, attrs, defStyleAttr) {

    private val paint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        textSize = intDpToFloatPx(24)
    }

    private val label = "我要申报"

    private val icon by lazy { createIcon(context, this) }

    private fun createIcon(context: Context, view: MessageView): Drawable? =
        context.run {
            ContextCompat.getDrawable(
                context, R.drawable.ic_policy_call
            )?.apply {
                // Bounds of 15..43 by 10..38, before intDpToPx, make a 28-unit square with 10
                // units above and below it in the 48-unit height from onMeasure. The label at 46
                // starts 3 units past its right edge.
                setBounds(view.intDpToPx(15), view.intDpToPx(10), view.intDpToPx(43), view.intDpToPx(38))
                setTint(Color.WHITE)
            }
        }

    private val labelX: Int = intDpToPx(46)
    private val paddingEnd: Int = intDpToPx(14)

    init {
        background = solidRoundRect(Color.parseColor("#3981F4"), intDpToFloatPx(8))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        icon?.draw(canvas)
        // Half the font height minus its descent puts the middle of the text on the view's
        // midline. With top -30 and bottom 8 this gives 19 - 8 = 11 below the midline.
        val y =
            ((paint.fontMetrics.bottom - paint.fontMetrics.top) / 2 - paint.fontMetrics.bottom) + measuredHeight / 2

        canvas.drawText(label, labelX.toFloat(), y, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            labelX + paint.measureText(label).roundToInt() + paddingEnd,
            intDpToPx(48)
        )
    }
}
