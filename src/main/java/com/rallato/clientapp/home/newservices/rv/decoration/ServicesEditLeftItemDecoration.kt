/*
 * Adds a white fade across the top of the list on top of what the parent decoration draws.
 * super.onDrawOver runs first, so the parent's offsets and right-edge strip stay the same. The
 * fade is painted after the children, so rows passing under the top edge fade out.
 */
package com.rallato.clientapp.home.newservices.rv.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.home.R

internal class ServicesEditLeftItemDecoration(context: Context) :
    ServicesLeftItemDecoration(context) {

    private val overlayHeight = context.resources.getDimenSize(R.dimen.common_50)

    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        // The shader runs vertically from opaque white at y = 0 to fully transparent white at y =
        // overlayHeight. Because the rect drawn below has the same height, the whole fade is
        // visible and CLAMP never extends it.
        shader = LinearGradient(
            0F,
            0F,
            0F,
            overlayHeight,
            intArrayOf(
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#00FFFFFF"),
            ),
            null,
            Shader.TileMode.CLAMP
        )
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        c.drawRect(
            0F,
            0F,
            parent.measuredWidth.toFloat(),
            overlayHeight,
            overlayPaint
        )
    }
}
