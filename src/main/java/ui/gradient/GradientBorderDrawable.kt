/*
 * Draws a rounded rectangle with a top-to-bottom gradient and a white stroke. It does this by
 * delegating to a GradientDrawable built once from the host view's dimensions.
 */
package ui.gradient

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.home.R

class GradientBorderDrawable(private val hostView: View) : Drawable() {

    private val resources = hostView.resources
    private val cornerRadius = resources.getDimenSize(R.dimen.common_10)
    /**
     * setStroke takes whole pixels, so the stroke width is read as an int offset.
     */
    private val strokeWidth = resources.getDimenPixelOffset(R.dimen.common_2)

    /**
     * The gradient fill and corner radius come from gradientRoundRect; the stroke is added to the
     * result afterwards.
     */
    private val gradientDrawable: GradientDrawable =
        gradientRoundRect(
            intArrayOf(
                Color.parseColor("#F0F6FF"),
                Color.parseColor("#FFFFFF")
            ),
            GradientDrawable.Orientation.TOP_BOTTOM,
            cornerRadius
        ).apply {
            setStroke(strokeWidth, Color.parseColor("#FFFFFF"))
        }

    override fun draw(canvas: Canvas) {
        // Bounds are copied on every draw so that the inner drawable follows whatever size this
        // drawable has been given.
        gradientDrawable.bounds = bounds
        gradientDrawable.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSPARENT
}
