/*
 * Builds a horizontal row of a single-line text view followed by a fixed-size arrow icon. All
 * sizes and spacing are read from dimension resources. The text view is public and the arrow
 * private, so callers change only the label, and the arrow stays right after the text at whatever
 * width it takes.
 */
package com.rallato.clientapp.home.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * The region / industry filter button of the recommend cards: the chosen name followed by a
 * down arrow, on a light rounded background. Callers set [textTv]'s text.
 */
class RegionFilterBtn(context: Context) : LinearLayout(context) {

    val textTv = AppCompatTextView(context).apply {
        // A long name stays on one line and ends in an ellipsis instead of wrapping.
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        // Font padding is turned off so the text's height follows its glyphs, which keeps it
        // centred against the arrow.
        includeFontPadding = false
        setTextSizePx(resources.getDimenSize(R.dimen.common_24))
        setTextColor(Color.parseColor("#333333"))
    }

    private val arrow = AppCompatImageView(context).apply {
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_down))
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Padding is horizontal only; the height comes from the children and the layout params the
        // caller gives.
        val padding = resources.getDimenPixelOffset(R.dimen.common_20)
        setPadding(padding, 0, padding, 0)
        background = solidRoundRect(Color.parseColor("#F5F7FA"), resources.getDimenSize(R.dimen.common_30))
        addView(textTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val size = resources.getDimenPixelOffset(R.dimen.common_24)
        // The arrow is a square of the common_24 size, the same dimension used for the text size.
        // A common_6 left margin sets it apart from the text.
        addView(arrow, LayoutParams(size, size).apply { leftMargin = resources.getDimenPixelOffset(R.dimen.common_6) })
    }
}
