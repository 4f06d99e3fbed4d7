/*
 * Paints background colors behind specific home list rows before the children draw. Info and
 * follow rows get their whole decorated bounds, margins included, filled with blackGoldColor. A
 * service row gets that color from the top of its bounds down to serviceTopBorder below its top,
 * then a vertical gradient band serviceGradientBgHeight pixels tall that fades into
 * defaultBgColor. One Rect and two Paints are reused for all children, so each branch sets the
 * fill color before it draws.
 */
package com.rallato.clientapp.me.mvvm.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.me.mvvm.holder.MeHomeFollowHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeInfoHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeServiceHolder

class MeHomeBlackGoldDecoration(
    @ColorInt private val defaultBgColor: Int,
    @ColorInt private val blackGoldColor: Int,
    private val serviceTopBorder: Int,
    private val serviceGradientBgHeight: Int
) :
    RecyclerView.ItemDecoration() {

    private var gradient: LinearGradient? = null

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
    }

    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
    }

    /**
     * Refilled with each child's decorated bounds in onDraw; drawBlackGoldArea paints whatever
     * bounds it currently holds, so it must run after getDecoratedBoundsWithMargins.
     */
    private val tempRect = Rect()

    //绘制黑金区域
    private fun drawBlackGoldArea(canvas: Canvas) {
        tempRect.run {
            canvas.drawRect(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat(),
                fillPaint
            )
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(view, tempRect)
            val holder = parent.getChildViewHolder(view)
            when (holder) {
                is MeHomeInfoHolder, is MeHomeFollowHolder -> {
                    fillPaint.color = blackGoldColor
                    drawBlackGoldArea(c)
                }
                is MeHomeServiceHolder -> {
                    fillPaint.color = blackGoldColor
                    // The solid band ends serviceTopBorder pixels below the view's own top, not
                    // the bounds top, so the top margin and top decoration offset are filled too.
                    val startY = view.top + serviceTopBorder
                    tempRect.run {
                        c.drawRect(
                            left.toFloat(), top.toFloat(), right.toFloat(),
                            startY.toFloat(), fillPaint
                        )

                        val endY = startY + serviceGradientBgHeight
                        if (gradient == null) {
                            // Vertical gradient, with x fixed at 0, from a fixed color at startY
                            // to defaultBgColor at endY; CLAMP extends the end colors outside that
                            // span.
                            gradientPaint.shader = LinearGradient(
                                0F,
                                startY.toFloat(),
                                0F,
                                endY.toFloat(),
                                Color.parseColor("#D9DDE4"),
                                defaultBgColor,
                                Shader.TileMode.CLAMP
                            )
                        }

                        c.drawRect(
                            left.toFloat(),
                            startY.toFloat(),
                            right.toFloat(),
                            endY.toFloat(),
                            gradientPaint
                        )
                    }
                }
                else -> {
                }
            }
        }
    }
}
