/*
 * A text view that puts a translucent background across its whole text while a long press is
 * active, then removes it when the touch ends or is cancelled. performLongClick adds one
 * BackgroundColorSpan over the full length, and onTouchEvent later strips every
 * BackgroundColorSpan with that same color. Both replace the displayed text with a new
 * SpannableStringBuilder built from the current text.
 */
package com.rallato.clientapp.widget.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatTextView

class LTextView : AppCompatTextView {

    /**
     * Spans are matched by this color value alone, so a span of the same color from any other
     * source is also removed on touch end.
     */
    private val highlightColor = Color.parseColor("#333981F4")

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // Clears the long-click highlight once the touch ends
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Default touch handling runs first, so the clearing below applies to the state after that
        // handling.
        val touch = super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // Rebuilding from the current text keeps its other spans; only the highlight spans
            // added on long click are removed.
            val builder = SpannableStringBuilder(text)
            builder.getSpans(0, builder.length, BackgroundColorSpan::class.java)
                .filter { it.backgroundColor == highlightColor }
                .forEach { builder.removeSpan(it) }
            text = builder
        }
        return touch
    }

    override fun performLongClick(): Boolean {
        // The span covers index 0 to the full length, so the whole text is tinted; an empty text
        // gets a zero-length span.
        val builder = SpannableStringBuilder(text)
        builder.setSpan(
            BackgroundColorSpan(highlightColor),
            0,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = builder
        // The highlight is set before the default long-click handling runs.
        return super.performLongClick()
    }
}
