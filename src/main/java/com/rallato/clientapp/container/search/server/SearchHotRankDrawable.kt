/*
 * Paints a card background in two stacked parts. The top band has a fixed height, is filled with a
 * bitmap chosen by position and is rounded at its upper corners. The white body below it is
 * rounded at its lower corners, and a light outline is drawn around the whole canvas. setBounds
 * must run before draw, since it sizes both rectangles that draw fills.
 */
package com.rallato.clientapp.container.search.server

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.rallato.clientapp.search.R
import com.rallato.library.BaseApplication

class SearchHotRankDrawable(val context: Context, var position: Int = 0) : Drawable() {


    private val bitmap by lazy { BitmapFactory.decodeResource(context.resources, R.drawable.bg_hot_rank_top_1) }
    private val bitmap2 by lazy { BitmapFactory.decodeResource(context.resources, R.drawable.bg_hot_rank_top_2) }

    /**
     * 画笔。
     */
    private val paintSrc: Paint
    private val paint2: Paint

    init {
        paintSrc = Paint().apply {
            isAntiAlias = true
            isDither = true
            // position is read once, here in init: 0 selects the first bitmap and any other value
            // the second, so changing position later does not swap the shader.
            shader = BitmapShader(if (position == 0) {
                bitmap
            } else {
                bitmap2
            }, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        paint2 = Paint().apply {
           color =  Color.WHITE
            strokeWidth = context.resources.getDimension(R.dimen.common_1)
        }
    }

    private val topRect = RectF()
    private val bottomRect = RectF()
    private val radius = BaseApplication.instance.resources.getDimension(R.dimen.common_24)
    private val topHeight = BaseApplication.instance.resources.getDimension(R.dimen.common_75)

    override fun setAlpha(alpha: Int) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    private val path = Path()

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        topRect.left = left.toFloat()
        topRect.right = right.toFloat()
        // The top band spans from y 0 to topHeight, and the body fills from topHeight down to the
        // bottom bound.
        topRect.top = 0f
        topRect.bottom = topHeight

        bottomRect.left = topRect.left
        bottomRect.right = topRect.right
        bottomRect.top = topHeight
        bottomRect.bottom = bottom.toFloat()
    }

    override fun draw(canvas: Canvas) {

        path.reset()
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two upper corners are rounded here.
        val rts = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        path.addRoundRect(topRect, rts, Path.Direction.CCW)
        canvas.drawPath(path, paintSrc)

        path.reset()
        val brts = floatArrayOf(0f, 0f,
                0f, 0f,
                radius, radius,
                radius, radius)
        path.addRoundRect(bottomRect, brts, Path.Direction.CCW)
        paint2.color = Color.WHITE
        paint2.style = Paint.Style.FILL
        canvas.drawPath(path, paint2)
        // One paint serves both the fill and the stroke, so its color and style are set again
        // before each use.
        paint2.color = Color.parseColor("#eff2f6")
        paint2.style = Paint.Style.STROKE
        canvas.drawRoundRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), radius, radius, paint2)


    }



}
