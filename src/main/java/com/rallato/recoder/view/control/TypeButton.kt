/*
 * Draws one of two round button faces on a square view, chosen by the type given at construction.
 * RECORD_TYPE paints a nearly opaque light-grey disc with a black U-turn arrow, and PHOTO_TYPE
 * paints a white disc with a green tick-shaped outline. All geometry is worked out once in init
 * from size, and onMeasure reports that same diameter whatever the parent offers.
 */
package com.rallato.recoder.view.control

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View

/**
 * type is compared with the companion constants, and any other value draws nothing.
 */
class TypeButton(context: Context, private val type: Int, size: Float) : View(context) {
    private val diameter: Int // 直径
    private val radius: Float // 半径
    private val centerX: Float // 圆心x坐标
    private val centerY: Float // 圆心y坐标
    private val paint: Paint
    private val path: Path
    private val strokeWidth: Float // 画笔-线条宽度
    private val arcOffset: Float
    private val arcRect: RectF

    init {
        this.paint = Paint()
        this.path = Path()
        // The diameter and radius are truncated from size, but the centre uses the unrounded size.
        // For example, size 100.6 gives diameter 100, radius 50 and a centre at 50.3.
        diameter = size.toInt()
        this.radius = diameter / 2f
        this.centerX = size / 2
        this.centerY = size / 2
        // For example, size 120 gives a 2.4 px stroke, and diameter 120 gives an arcOffset of 10.
        strokeWidth = size / 50
        arcOffset = diameter / 12f
        // arcRect is a square of side 2*arcOffset whose left edge sits on the view centre. It
        // bounds a circle of radius arcOffset centred arcOffset to the right of the view centre.
        arcRect = RectF(centerX, centerY - arcOffset, centerX + 2 * arcOffset, centerY + arcOffset)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (type == RECORD_TYPE) {
            paint.isAntiAlias = true
            paint.color = 0xEECCCCCC.toInt()
            paint.style = Paint.Style.FILL
            canvas.drawCircle(centerX, centerY, radius, paint)

            paint.color = Color.BLACK
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth

            path.moveTo(centerX - arcOffset / 7, centerY + arcOffset)
            path.lineTo(centerX + arcOffset, centerY + arcOffset)
            // The arc starts at 90° (the bottom point, where the previous line ended) and sweeps
            // -180°, tracing the right half of that circle up to its top point.
            path.arcTo(arcRect, 90f, -180f)
            // The upper line runs left to x = centerX - arcOffset, where the filled triangle below
            // forms a left-pointing arrowhead.
            path.lineTo(centerX - arcOffset, centerY - arcOffset)
            canvas.drawPath(path, paint)

            paint.style = Paint.Style.FILL
            path.reset()
            path.moveTo(centerX - arcOffset, (centerY - arcOffset * 1.5).toFloat())
            path.lineTo(centerX - arcOffset, (centerY - arcOffset / 2.3).toFloat())
            // The third vertex lies 0.6*arcOffset further left at the line's height, so the
            // triangle closes around the end of the upper stroke.
            path.lineTo((centerX - arcOffset * 1.6).toFloat(), centerY - arcOffset)
            path.close()
            canvas.drawPath(path, paint)
        }
        if (type == PHOTO_TYPE) {
            paint.isAntiAlias = true
            paint.color = 0xFFFFFFFF.toInt()
            paint.style = Paint.Style.FILL
            canvas.drawCircle(centerX, centerY, radius, paint)

            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE
            paint.color = 0xEE16AE16.toInt()
            paint.strokeWidth = strokeWidth
            path.moveTo(centerX - diameter / 6f, centerY)
            path.lineTo(centerX - diameter / 21.2f, centerY + diameter / 7.7f)
            path.lineTo(centerX + diameter / 4f, centerY - diameter / 8.5f)
            path.lineTo(centerX - diameter / 21.2f, centerY + diameter / 9.4f)
            path.close()
            canvas.drawPath(path, paint)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The parent's measure specs are overridden, so the view always measures diameter by
        // diameter.
        setMeasuredDimension(diameter, diameter)
    }

    companion object {

        /**
         * These are mutable vars, so changing them at runtime changes which type each button
         * matches in onDraw.
         */
        var RECORD_TYPE = 1
        var PHOTO_TYPE = 2
    }
}
