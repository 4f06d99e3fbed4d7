/*
 * Routes taps on a TextView's BidHolder.ColoredClickSpan spans to their onClick. On a down event
 * it maps the touch point to a character offset through the text layout and remembers the first
 * span at that offset. On the next up event it calls that span's onClick. It acts only when the
 * view's text is a SpannedString; otherwise it returns false and leaves the event to the view.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class OldNameTouchListener : View.OnTouchListener {
    /**
     * The span hit by the latest down event, used by the next up.
     */
    private var pressedSpan: BidHolder.ColoredClickSpan? = null

    private fun findClickSpans(
        spanned: CharSequence,
        offset: Int
    ): Array<BidHolder.ColoredClickSpan> {
        // From onTouch only a SpannedString reaches here; any other CharSequence type would fail
        // the cast in the else branch.
        return when (spanned) {
            is SpannableStringBuilder -> spanned.getSpans(offset, offset, BidHolder.ColoredClickSpan::class.java)
            is SpannableString -> spanned.getSpans(offset, offset, BidHolder.ColoredClickSpan::class.java)
            else -> (spanned as SpannedString).getSpans(offset, offset, BidHolder.ColoredClickSpan::class.java)
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        val textView = v as TextView
        val spanned = textView.text
        if (spanned is SpannedString) {
            // 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP.
            if (action == 0) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                // Converts view coordinates to layout coordinates by removing padding and adding
                // scroll: x 50 with total left padding 10 and scrollX 0 gives 40.
                val paddedX = (x - textView.totalPaddingLeft) + textView.scrollX
                val paddedY = (y - textView.totalPaddingTop) + textView.scrollY
                val layout: Layout = textView.layout
                val line = layout.getLineForVertical(paddedY)
                val offset = layout.getOffsetForHorizontal(line, paddedX.toFloat())
                val spans = findClickSpans(spanned, offset)
                pressedSpan = spans.firstOrNull()
                // pressedSpan is set on every down, so downs outside any span are not consumed
                // and an up does not fire an earlier span.
                if (pressedSpan != null) {
                    return true
                }
            } else if (action == 1) {
                val span = pressedSpan
                if (span != null) {
                    span.onClick(v)
                }
                // Consumes the up event only when a span was pressed on the preceding down.
                return pressedSpan != null
            }
        }
        return false
    }
}
