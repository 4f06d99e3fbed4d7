/*
 * Shows a translucent dark overlay holding a white list that slides down from above the top edge.
 * setProgress drives both the overlay's alpha and the slide offset, and each call triggers a new
 * layout. The list is measured against half the overlay's height.
 */
package com.rallato.clientapp.me.version.version.histroy

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.widget.CustomLayout

internal class HistoryLayout(
    context: Context,
) : CustomLayout(context) {

    val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        setBackgroundColor(Color.WHITE)
        this@HistoryLayout.addView(this)
    }
    private var progress = 0f

    init {
        setBackgroundColor(Color.parseColor("#80000000"))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val ch = getMeasureSize(heightMeasureSpec)
        // The child spec is built from half the overlay height, so the list's measured height
        // depends on it.
        measureChild(recyclerView, widthMeasureSpec, makeUnspecifiedSpec(ch / 2))
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), ch)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The list slides down from above the top edge as progress grows
        val top = if (progress >= 1f) 0 else -recyclerView.measuredHeight + (recyclerView.measuredHeight * progress).toInt()
        // Example: with a 600px list and progress 0.5, top = -600 + 300 = -300, so half the list
        // shows. Any value of 1 or more pins it at 0.
        layoutWithDirection(recyclerView, 0, top)
    }

    /**
     * The one value serves as both alpha and slide fraction, so callers pass 0 to 1. requestLayout
     * reruns onLayout with the new offset.
     */
    fun setProgress(radio: Float) {
        alpha = radio
        progress = radio
        requestLayout()
    }
}
