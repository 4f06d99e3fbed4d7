/*
 * Span that sets the paint's typeface both when measuring and when drawing, so layout widths and
 * rendered glyphs use the same font given at construction.
 */
package com.rallato.clientapp.common

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * MetricAffectingSpan 字体粗细
 */

class TypefaceSpan(private var typeface: Typeface) : MetricAffectingSpan() {

    private fun applyTypeface(paint: Paint, tf: Typeface) {
        paint.typeface = tf
    }

    override fun updateDrawState(tp: TextPaint) {
        applyTypeface(tp, typeface)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyTypeface(textPaint, typeface)
    }

}
