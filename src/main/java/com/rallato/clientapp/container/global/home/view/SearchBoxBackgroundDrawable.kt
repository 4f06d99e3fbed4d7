/*
 * Layers a search-box background: an optional image, a dark translucent overlay as tall as the
 * image, a vertical gradient band starting at coverMarginTop that fades in to an opaque light
 * colour, and finally a white rounded card from coverMarginTop down to the canvas bottom, inset by
 * horizontalMargin on each side. One paint serves for both the overlay and the card, and the
 * gradient paint is built lazily. setImage gives the image screen-width by imageHeight bounds and
 * requests a redraw.
 */
package com.rallato.clientapp.container.global.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.rallato.clientapp.search.R

class SearchBoxBackgroundDrawable(private val context: Context) : Drawable() {

    private val whitePaintHolder = lazy { createWhitePaint() }
    private fun getWhitePaint() = whitePaintHolder.value
    private fun createWhitePaint(): Paint {
        return Paint().apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }
    }

    private val bandHeight = context.resources.getDimension(R.dimen.common_172)
    private val gradientPaintHolder = lazy { createGradientPaint(this) }

    private val coverMarginTop =
            context.resources.getDimension(R.dimen.global_search_box_cover_margin_top)
    private val horizontalMargin = context.resources.getDimension(R.dimen.common_16)
    private val cornerRadius = context.resources.getDimension(R.dimen.common_20)
    private val imageHeight = context.resources.getDimension(R.dimen.global_search_box_img_height)
    private val overlayColor = Color.parseColor("#692c386b")

    private fun getGradientPaint() = gradientPaintHolder.value

    private fun createGradientPaint(self: SearchBoxBackgroundDrawable): Paint {
        val p = Paint()
        p.style = Paint.Style.FILL

        val halfWidth = self.context.resources.displayMetrics.widthPixels / 2f
        // Transparent at the top, half opaque at 30% of bandHeight and fully opaque from 80% on;
        // CLAMP keeps the opaque colour below bandHeight.
        val pos = floatArrayOf(0f, 0.3f, 0.8f, 1f)
        val colors = intArrayOf(
                Color.parseColor("#00EFF2F6"),
                Color.parseColor("#80EFF2F6"),
                Color.parseColor("#FFEFF2F6"),
                Color.parseColor("#FFEFF2F6")
        )
        val shader = LinearGradient(
                halfWidth, 0f, halfWidth, bandHeight, colors, pos, Shader.TileMode.CLAMP
        )
        p.shader = shader
        return p
    }


    override fun setAlpha(alpha: Int) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    private var image: Drawable? = null
    override fun draw(canvas: Canvas) {
        image?.draw(canvas)
        // The shader is cleared so that this paint fills with a solid colour.
        getWhitePaint().shader = null
        getWhitePaint().color = overlayColor
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), imageHeight, getWhitePaint())

        canvas.save()
        // Translating makes the gradient's coordinates start at the band's top, not the canvas
        // top.
        canvas.translate(0f, coverMarginTop)
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), bandHeight, getGradientPaint())
        canvas.restore()

        getWhitePaint().shader = null
        getWhitePaint().color = Color.WHITE
        // The card starts at the same y as the band, so it covers the band except for the side
        // margins.
        canvas.drawRoundRect(
                horizontalMargin,
                coverMarginTop,
                canvas.width - horizontalMargin,
                canvas.height.toFloat(),
                cornerRadius, cornerRadius, getWhitePaint()
        )
    }

    fun setImage(drawable: Drawable) {
        image = drawable
        // Bounds are set only here, so an image assigned any other way would draw with whatever
        // bounds it already has.
        image?.setBounds(
                0,
                0,
                context.resources.displayMetrics.widthPixels,
                imageHeight.toInt()
        )

        invalidateSelf()
    }
}
