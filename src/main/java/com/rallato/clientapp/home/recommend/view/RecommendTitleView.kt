/*
 * A text view preset for recommendation titles: its init block sets a pixel text size from a
 * dimension resource and the title color, so callers only supply text.
 */
package com.rallato.clientapp.home.recommend.view

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

internal class RecommendTitleView(context: Context) : AppCompatTextView(context) {
    init {
        setTextSizePx(resources.getDimenSize(R.dimen.common_32))
        setTextColor(ContextCompat.getColor(context, R.color.rallato_color_text_title))
    }
}
