/*
 * Draws the scanner overlay: a translucent mask outside a square frame, L-shaped corner marks, a
 * scan-line bitmap that sweeps down the frame, and candidate points fed in through addResultPoint.
 * onMeasure derives frameRect and the corner sizes from the measure specs. onDraw paints the mask,
 * corners, line and points in that order, then schedules another draw of the frame area 6 ms
 * later, so the animation keeps running while the view is drawn. One Paint is shared, and each
 * step sets its own color first.
 */
package com.rallato.clientapp.scan.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import com.google.zxing.ResultPoint
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.common.measureSize
import com.rallato.clientapp.scan.R

internal class ScanView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomView(context, attr, def) {

    /**
     * The square scan area in this view's coordinates, filled in onMeasure; CaptureLayout reads
     * its bottom to place the hint.
     */
    val frameRect = Rect()

    /**
     * Points added since the last draw; pendingPoints holds the previous draw's points, which stay
     * visible one more frame, drawn fainter.
     */
    private val resultPoints = mutableListOf<ResultPoint>()
    private val pendingPoints = mutableListOf<ResultPoint>()

    private val maskColor = Color.parseColor("#50000000")
    private val cornerColor = Color.parseColor("#427AFF")
    private val dotColor = Color.parseColor("#ffbd21")
    private val dotRadius = 6F
    private val dotAlpha = 160
    private var cornerLength = 0
    private var cornerOutset = 0
    private val scanLineStep = 5
    private val scanLineHeight = 20
    private var scanLineY = 0
    /**
     * Decoded lazily on first draw, and bgPaint likewise; both use companion helpers that take the
     * view so they can read its resources and maskColor.
     */
    private val scanLineBitmap: Bitmap by lazy { loadScanLine(this) }
    private val bgPaint: Paint by lazy { createPaint(this) }

    /**
     * Each corner is two bars forming an L outside the frame edge. One bar runs along the
     * horizontal edge and one along the vertical edge, each cornerOutset thick, reaching
     * cornerLength into the frame side and cornerOutset past the corner point.
     */
    private fun drawCorners(canvas: Canvas) {
        // 绘制四个角上的矩形，设置颜色
        bgPaint.color = cornerColor
        // 左上
        canvas.drawRect(
            (frameRect.left - cornerOutset).toFloat(), (frameRect.top - cornerOutset).toFloat(),
            (frameRect.left + cornerLength).toFloat(), frameRect.top.toFloat(), bgPaint // 向上凸出
        )
        canvas.drawRect(
            (frameRect.left - cornerOutset).toFloat(), (frameRect.top - cornerOutset).toFloat(),
            frameRect.left.toFloat(), (frameRect.top + cornerLength).toFloat(), bgPaint // 向左凸出
        )
        // 右上
        canvas.drawRect(
            (frameRect.right - cornerLength).toFloat(), (frameRect.top - cornerOutset).toFloat(),
            (frameRect.right + cornerOutset).toFloat(), frameRect.top.toFloat(), bgPaint
        ) // 向上凸出
        canvas.drawRect(
            frameRect.right.toFloat(), (frameRect.top - cornerOutset).toFloat(),
            (frameRect.right + cornerOutset).toFloat(), (frameRect.top + cornerLength).toFloat(), bgPaint
        ) // 向右凸出
        // 左下
        canvas.drawRect(
            (frameRect.left - cornerOutset).toFloat(), (frameRect.bottom - cornerLength).toFloat(),
            frameRect.left.toFloat(), (frameRect.bottom + cornerOutset).toFloat(), bgPaint
        ) // 向左凸出
        canvas.drawRect(
            (frameRect.left - cornerOutset).toFloat(), frameRect.bottom.toFloat(),
            (frameRect.left + cornerLength).toFloat(), (frameRect.bottom + cornerOutset).toFloat(), bgPaint
        ) // 向下凸出
        // 右下
        canvas.drawRect(
            (frameRect.right - cornerLength).toFloat(), frameRect.bottom.toFloat(),
            (frameRect.right + cornerOutset).toFloat(), (frameRect.bottom + cornerOutset).toFloat(), bgPaint
        ) // 向下凸出
        canvas.drawRect(
            frameRect.right.toFloat(), (frameRect.bottom - cornerLength).toFloat(),
            (frameRect.right + cornerOutset).toFloat(), (frameRect.bottom + cornerOutset).toFloat(), bgPaint
        ) // 向右凸出
    }

    private fun drawMask(canvas: Canvas) {
        bgPaint.color = maskColor
        // 绘制扫描区域外的阴影背景
        canvas.drawRect(0f, 0f, measuredWidth * 1f, frameRect.top * 1f, bgPaint)
        canvas.drawRect(0f, frameRect.bottom * 1f, measuredWidth * 1f, measuredHeight * 1f, bgPaint)
        canvas.drawRect(0f, frameRect.top * 1f, frameRect.left * 1f, frameRect.bottom * 1f, bgPaint)
        canvas.drawRect(frameRect.right * 1f, frameRect.top * 1f, measuredWidth * 1f, frameRect.bottom * 1f, bgPaint)
    }

    private fun drawResultPoints(canvas: Canvas) {
        // With no new points the method returns before the swap, so older pendingPoints are
        // neither drawn nor cleared in that frame.
        if (resultPoints.isEmpty()) {
            return
        }
        bgPaint.color = dotColor
        // setColor also resets alpha, so alpha is set after the color; likewise drawMask's
        // setColor replaces the halved alpha left at the end of this method.
        bgPaint.alpha = dotAlpha
        resultPoints.forEach {
            canvas.drawCircle(it.x, it.y, dotRadius, bgPaint)
        }
        bgPaint.alpha = dotAlpha / 2
        pendingPoints.forEach {
            canvas.drawCircle(it.x, it.y, dotRadius / 2, bgPaint)
        }
        pendingPoints.clear()
        pendingPoints.addAll(resultPoints)
        resultPoints.clear()
    }

    private fun drawScanLine(canvas: Canvas) {
        // Restarts at the frame top once the line reaches the bottom; with a 648 px frame and 5 px
        // steps, one sweep takes about 130 draws.
        if (scanLineY >= frameRect.bottom) {
            scanLineY = frameRect.top
        }
        val srcRect = Rect(frameRect.left, scanLineY, frameRect.right, scanLineY + scanLineHeight)
        // The bitmap is stretched into a frame-wide band, 20 px tall, at scanLineY.
        canvas.drawBitmap(scanLineBitmap, null, srcRect, bgPaint)
        scanLineY += scanLineStep
    }

    /**
     * 添加可能的一个点
     */
    fun addResultPoint(point: ResultPoint) {
        // Only points strictly inside frameRect are kept; points on the border or outside it are
        // dropped.
        if (point.x > frameRect.left && point.x < frameRect.right) {
            if (point.y > frameRect.top && point.y < frameRect.bottom) {
                resultPoints.add(point)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawMask(canvas)
        drawCorners(canvas)
        drawScanLine(canvas)
        drawResultPoints(canvas)

        // Only the frame area is invalidated, since that is where the line and points change.
        postInvalidateDelayed(
            6,
            frameRect.left,
            frameRect.top,
            frameRect.right,
            frameRect.bottom
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Worked example: a 1080x1920 view gives size 648, left 216 and top (1920-648)/3 = 424, so
        // frameRect is 216,424 to 864,1072, with cornerLength 108 and cornerOutset 16.
        val size = (measureSize(widthMeasureSpec) * 0.6).toInt()
        val left = (measureSize(widthMeasureSpec) - size) / 2
        val top = (measureSize(heightMeasureSpec) - size) / 3
        frameRect.set(left, top, left + size, top + size)
        cornerLength = (measureSize(widthMeasureSpec) * 0.1).toInt()
        cornerOutset = (cornerLength * 0.15).toInt()
        // Each measure pass restarts the scan line at the new frame top.
        scanLineY = top
    }

    companion object {

        private fun loadScanLine(view: ScanView): Bitmap {
            return BitmapFactory.decodeResource(view.resources, R.drawable.scan_light)
        }

        private fun createPaint(view: ScanView): Paint {
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            paint.style = Paint.Style.FILL
            paint.color = view.maskColor
            paint.strokeWidth = view.intDpToFloatPx(2)
            return paint
        }
    }
}
