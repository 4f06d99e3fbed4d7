/*
 * Draws a rounded speech bubble with a triangular arrow, filling a path first and then outlining a
 * second path. onResize builds both paths for the current size and draw renders them, so the shape
 * must be resized before its first draw or the empty paths draw nothing. The geometry is always
 * laid out with the arrow tip at x = 0 on the left. For END, draw mirrors the canvas horizontally
 * around its center. The bounds rect is scratch space reused for every corner arc.
 */
package app.chat.bubble

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape

import androidx.annotation.ColorInt

/**
 * 聊天气泡背景形状，包含笔触颜色和笔触宽度、边框大小以及箭头的宽高和位置偏移量
 *
 */
class BubbleShape(
        var arrowDirection: ArrowDirection = ArrowDirection.START,
        @ColorInt var solidColor: Int,
        @ColorInt private val strokeColor: Int,
        val strokeWidth: Float,
        private val cornerRadius: Float,
        val arrowWidth: Float,
        private val arrowHeight: Float,
        private val arrowMarginTop: Float) : Shape() {


    private val halfStrokeWidth = strokeWidth / 2
    /**
     * The arrow sits below the top-left corner, offset by arrowMarginTop. For example,
     * cornerRadius 8, arrowMarginTop 6 and strokeWidth 2 put the top at 15; with arrowHeight 10
     * the middle is 20 and the bottom 25.
     */
    private val arrowTopY = cornerRadius + arrowMarginTop + halfStrokeWidth
    private val arrowMidY = arrowHeight / 2 + arrowTopY
    private val arrowBottomY = arrowTopY + arrowHeight

    private var fillPath = Path()
    private var strokePath = Path()
    private var bounds = RectF()

    /**
     * Every stroke property is set on the shared Paint each time, because drawFill has just
     * changed its color and style. The anti-aliasing and dithering that drawFill enabled carry
     * over into the stroke.
     */
    private fun drawStroke(canvas: Canvas, paint: Paint) {
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = strokeWidth
        canvas.drawPath(strokePath, paint)
    }

    private fun drawFill(canvas: Canvas, paint: Paint) {
        paint.color = solidColor
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.isDither = true
        canvas.drawPath(fillPath, paint)
    }

    /**
     * Traces the outline clockwise. It starts at the arrow's lower base, goes out to the tip at x
     * = 0 and back to the body's left edge at x = arrowWidth, then runs around the four corners.
     * Each corner arc lies in a square of side cornerRadius placed in that corner.
     */
    private fun buildFillPath(width: Float, height: Float) {
        val arrowWidthPlusCornerRadius = arrowWidth + cornerRadius

        fillPath.reset()
        fillPath.moveTo(arrowWidth, arrowBottomY)
        fillPath.lineTo(0f, arrowMidY)
        fillPath.lineTo(arrowWidth, arrowTopY)

        // top-left corner
        fillPath.lineTo(arrowWidth, cornerRadius)
        bounds.set(arrowWidth, 0f, arrowWidthPlusCornerRadius, cornerRadius)
        fillPath.arcTo(bounds, 180f, 90f)

        // top-right corner
        fillPath.lineTo(width - cornerRadius, 0f)
        bounds.set(width - cornerRadius, 0f, width, cornerRadius)
        fillPath.arcTo(bounds, 270f, 90f)

        // bottom-right corner
        fillPath.lineTo(width, height - cornerRadius)
        bounds.set(width - cornerRadius, height - cornerRadius, width, height)
        fillPath.arcTo(bounds, 0f, 90f)

        // bottom-left corner
        fillPath.lineTo(arrowWidthPlusCornerRadius, height)
        bounds.set(arrowWidth, height - cornerRadius, arrowWidthPlusCornerRadius, height)
        fillPath.arcTo(bounds, 90f, 90f)

        fillPath.close()
    }

    /**
     * Follows the same route as the fill path, pulled in by half the stroke width on every side. A
     * stroke is centered on its path, so the inset keeps the whole outline inside the shape's
     * size.
     */
    private fun buildStrokePath(width: Float, height: Float) {
        val arrowWidthPlusHalfStrokeWidth = arrowWidth + halfStrokeWidth

        strokePath.reset()
        strokePath.moveTo(arrowWidthPlusHalfStrokeWidth, arrowBottomY)
        strokePath.lineTo(halfStrokeWidth, arrowMidY)
        strokePath.lineTo(arrowWidthPlusHalfStrokeWidth, arrowTopY)

        // top-left corner
        strokePath.lineTo(arrowWidthPlusHalfStrokeWidth, cornerRadius)
        bounds.set(arrowWidthPlusHalfStrokeWidth, halfStrokeWidth, arrowWidth + cornerRadius - halfStrokeWidth, cornerRadius - halfStrokeWidth)
        strokePath.arcTo(bounds, 180f, 90f)

        // top-right corner
        strokePath.lineTo(width - cornerRadius, halfStrokeWidth)
        bounds.set(width - cornerRadius + halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, cornerRadius - halfStrokeWidth)
        strokePath.arcTo(bounds, 270f, 90f)

        // bottom-right corner
        strokePath.lineTo(width - halfStrokeWidth, height - cornerRadius)
        bounds.set(width - cornerRadius + halfStrokeWidth, height - cornerRadius + halfStrokeWidth, width - halfStrokeWidth, height - halfStrokeWidth)
        strokePath.arcTo(bounds, 0f, 90f)

        // bottom-left corner
        strokePath.lineTo(arrowWidth + cornerRadius, height - halfStrokeWidth)
        bounds.set(arrowWidthPlusHalfStrokeWidth, height - cornerRadius + halfStrokeWidth, arrowWidth + cornerRadius - halfStrokeWidth, height - halfStrokeWidth)
        strokePath.arcTo(bounds, 90f, 90f)
        strokePath.close()
    }

    /**
     * Shape.clone copies fields shallowly, so the clone gets its own copies of the paths and bounds
     * rect.
     */
    override fun clone(): BubbleShape {
        val shape = super.clone() as BubbleShape
        shape.fillPath = Path(fillPath)
        shape.strokePath = Path(strokePath)
        shape.bounds = RectF(bounds)
        return shape
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        if (arrowDirection == ArrowDirection.END) {
            canvas.scale(-1f, 1f, width / 2, height / 2)
        }
        canvas.save()
        // The fill is drawn first so the outline lands on top of its edge.
        drawFill(canvas, paint)
        drawStroke(canvas, paint)
        canvas.restore()
    }

    /**
     * Shape.resize calls this with the new size. Each build resets its path, so both are rebuilt
     * from scratch.
     */
    override fun onResize(width: Float, height: Float) {
        buildStrokePath(width, height)
        buildFillPath(width, height)
    }

    enum class ArrowDirection {
        START,
        END
    }
}
