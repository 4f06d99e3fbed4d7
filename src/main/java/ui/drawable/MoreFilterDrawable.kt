/*
 * Paints a filter-button background in three steps. First the whole canvas is filled as a rounded
 * rectangle. Next a square block in the top-right corner is filled in the primary color with two
 * rounded corners. Last a selection icon is drawn inside that block. Sizes and the icon come from
 * resources read once at construction, and the rect, path and icon rect are reused on every draw.
 * All geometry follows the canvas width and height, not the drawable bounds.
 */
package ui.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import app.dimension.DimensionUtils
import com.rallato.clientapp.search.R

class MoreFilterDrawable(private val context: Context, private val radius: Float) : Drawable() {

    private val backPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
    }
    private val path = Path()
    private val rect = RectF()
    /**
     * Side length of the top-right square, used as both its width and its height.
     */
    private val moreFilterActionDotSize = context.resources.getDimension(R.dimen.dimen_size_22)
    private val iconRect = Rect()
    private val moreFilterActionIcon =
        context.resources.getDrawable(R.drawable.icon_more_filter_select)
    private val dotIconPaddingH = context.resources.getDimensionPixelOffset(R.dimen.common_4)
    private val dotIconPaddingV = context.resources.getDimensionPixelOffset(R.dimen.common_6)

    override fun draw(canvas: Canvas) {
        // 填充蒙版
        backPaint.color = backgroundColor
        // Covers the full canvas, and radius rounds all four corners of the fill.
        rect.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, backPaint)
        // 绘制右上角色块
        rect.left = canvas.width.toFloat() - moreFilterActionDotSize
        rect.bottom = moreFilterActionDotSize
        // The path is reset first, so each draw call holds only the current round rect.
        path.reset()
        // Radii are x,y pairs in top-left, top-right, bottom-right, bottom-left order, so the
        // block's outer top-right corner matches the background radius and its inner bottom-left
        // corner is rounded too.
        path.addRoundRect(
            rect, floatArrayOf(
                0f, 0f, // Top-left corner
                radius, radius, // Top-right corner - apply radius here
                0f, 0f, // Bottom-right corner
                radius, radius  // Bottom-left corner - apply radius here
            ), Path.Direction.CCW
        )
        backPaint.color = primaryColor
        canvas.drawPath(path, backPaint)
        // 绘制更多筛选icon
        iconRect.set(
            DimensionUtils.toIntPx(rect.left) + dotIconPaddingH,
            dotIconPaddingV,
            canvas.width - dotIconPaddingH,
            DimensionUtils.toIntPx(moreFilterActionDotSize) - dotIconPaddingV,
        )
        // A Drawable paints into its bounds, so the icon bounds must be set before it draws.
        moreFilterActionIcon.bounds = iconRect
        moreFilterActionIcon.draw(canvas)
    }

    /**
     * Alpha and color filter requests are ignored.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }
}
