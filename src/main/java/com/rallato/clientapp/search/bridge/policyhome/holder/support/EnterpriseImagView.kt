/*
 * A square logo image view with a thin rounded stroke drawn as its foreground, over the image.
 */
package com.rallato.clientapp.search.bridge.policyhome.holder.support

import android.content.Context
import android.graphics.Color

import androidx.appcompat.widget.AppCompatImageView

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.search.R

class EnterpriseImagView(context: Context) : AppCompatImageView(context) {

    private val sizePx = resources.getDimenPixelOffset(R.dimen.common_92)

    init {
        foreground = strokeRoundRect(
            Color.parseColor("#EFF2F6"),
            resources.getDimenPixelOffset(R.dimen.common_2),
        )
    }

    /**
     * Ignores both measure specs and the parent's layout params, and always reports the common_92
     * dimension as both width and height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(sizePx, sizePx)
    }
}
