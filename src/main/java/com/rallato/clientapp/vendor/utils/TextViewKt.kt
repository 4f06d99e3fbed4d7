package com.rallato.clientapp.vendor.utils

import android.util.TypedValue
import android.widget.TextView

/** Sets the text size in pixels. */
fun TextView.setTextSizePx(px: Float) {
    setTextSize(TypedValue.COMPLEX_UNIT_PX, px)
}

/** Sets [view]'s text size in pixels. */
@JvmName("setTextSizePxOf")
fun setTextSizePx(view: TextView, px: Float) {
    view.setTextSizePx(px)
}

/** [TextView.setTextSizeDp] with the view as argument. */
@JvmName("setTextSizeDpOf")
fun setTextSizeDp(textView: TextView, px: Float) = textView.setTextSizeDp(px)

/** Sets the text size from a value already scaled to pixels (callers pass dpToPxFloat(n)). */
fun TextView.setTextSizeDp(px: Float) = setTextSizePx(px)

/** Sets [textView]'s text size in pixels. */
@JvmName("setTextSizeOf")
fun setTextSize(textView: TextView, px: Float) = textView.setTextSizePx(px)

/** The same, for a size read as whole pixels (getDimensionPixelSize). */
@JvmName("setTextSizePxInt")
fun TextView.setTextSizePx(px: Int) = setTextSizePx(px.toFloat())
