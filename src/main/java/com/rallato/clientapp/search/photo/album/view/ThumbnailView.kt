/*
 * Image view that always measures itself square, using the width spec's size for both sides.
 */
package com.rallato.clientapp.search.photo.album.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.rallato.clientapp.common.getMeasureSize

class ThumbnailView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0,
) : AppCompatImageView(
    context,
    attr,
    def
) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height spec is ignored: a 300 width spec gives a 300 by 300 view.
        val widthSize = widthMeasureSpec.getMeasureSize()
        setMeasuredDimension(widthSize, widthSize)
    }
}
