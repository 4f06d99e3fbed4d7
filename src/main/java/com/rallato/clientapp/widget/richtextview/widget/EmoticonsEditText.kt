package com.rallato.clientapp.widget.richtextview.widget

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The chat's text box: holds @-mentions as [AtTextSpan]s and tells a listener when its size
 * changes (the chat then scrolls to its end).
 */
class EmoticonsEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    private var onSizeChangedListener: ((w: Int, h: Int, oldw: Int, oldh: Int) -> Unit)? = null

    fun setOnSizeChangedListener(listener: ((w: Int, h: Int, oldw: Int, oldh: Int) -> Unit)?) {
        onSizeChangedListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onSizeChangedListener?.invoke(w, h, oldw, oldh)
    }

    /**
     * Inserts "[prefix]name " at the cursor as a mention of [userId] ("all" for everyone); a
     * [prefix] of "" means the "@" is already typed before the cursor.
     */
    fun addAtSpan(prefix: String?, name: String?, userId: String?, companyId: String?) {
        val editable = text ?: return
        val p = prefix ?: ""
        var start = selectionStart.coerceAtLeast(0)
        if (p.isEmpty() && start > 0 && editable[start - 1] == '@') start -= 1
        val shown = "@${name ?: ""}"
        val inserted = "$p${name ?: ""} "
        editable.insert(selectionStart.coerceAtLeast(0), inserted)
        val end = start + shown.length
        editable.setSpan(AtTextSpan(userId ?: "", companyId ?: "", shown), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSelection((end + 1).coerceAtMost(editable.length))
    }

    /** Calls [action] for each mention, in text order, with the text and the mention's range. */
    fun foreachAtSpan(action: (editable: Editable, textSpan: AtTextSpan, start: Int, end: Int) -> Unit) {
        val editable = text ?: return
        val spans = editable.getSpans(0, editable.length, AtTextSpan::class.java).sortedBy { editable.getSpanStart(it) }
        for (span in spans) {
            val start = editable.getSpanStart(span)
            val end = editable.getSpanEnd(span)
            if (start < 0 || end < start) continue
            editable.removeSpan(span)
            action(editable, span, start, end)
        }
    }
}
