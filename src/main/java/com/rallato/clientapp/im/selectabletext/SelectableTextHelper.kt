package com.rallato.clientapp.im.selectabletext

import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.MotionEvent
import android.widget.TextView
import ui.view.TouchDispatcher

/**
 * Text selection in a chat bubble: a long press selects the message's whole text, shown in the
 * selected colour, and the listener hears (show, allSelected) so the page can show its copy menu;
 * a touch that goes down outside the bubble (seen through the page's [InterceptEventFrameLayoutDelegte])
 * clears it. The cursor handle size and colour are kept for handles; this helper selects the whole
 * text only and draws none.
 */
class SelectableTextHelper private constructor(builder: Builder) {

    private val textView: TextView = builder.textView
    private val delegate: InterceptEventFrameLayoutDelegte = builder.delegate
    private val selectedColor: Int = builder.selectedColor
    private var listener: ((Boolean, Boolean) -> Unit)? = null
    private var span: BackgroundColorSpan? = null
    private var selStart = 0
    private var selEnd = 0

    private val outsideTouch = TouchDispatcher { event ->
        if (event.actionMasked == MotionEvent.ACTION_DOWN && span != null) {
            val r = Rect()
            textView.getGlobalVisibleRect(r)
            if (!r.contains(event.rawX.toInt(), event.rawY.toInt())) clearSelection()
        }
    }

    init {
        textView.setOnLongClickListener {
            selectAll()
            true
        }
    }

    /** The listener hears (show, allSelected) whenever the selection appears or goes. */
    fun setSelectListener(listener: (Boolean, Boolean) -> Unit) {
        this.listener = listener
    }

    fun getSelectedText(): String? =
        if (span == null) null else textView.text.subSequence(selStart, selEnd).toString()

    fun getAllText(): String = textView.text.toString()

    fun selectAll() {
        select(0, textView.text.length)
    }

    fun clearSelection() {
        val s = span ?: return
        (textView.text as? Spannable)?.removeSpan(s)
        span = null
        if (delegate.iDipatchTouchDegetd === outsideTouch) delegate.iDipatchTouchDegetd = null
        listener?.invoke(false, false)
    }

    private fun select(start: Int, end: Int) {
        if (end <= start) return
        val current = textView.text
        val text = current as? Spannable ?: SpannableString(current).let {
            textView.setText(it, TextView.BufferType.SPANNABLE)
            textView.text as Spannable
        }
        span?.let { text.removeSpan(it) }
        val s = BackgroundColorSpan(selectedColor)
        text.setSpan(s, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span = s
        selStart = start
        selEnd = end
        delegate.iDipatchTouchDegetd = outsideTouch
        listener?.invoke(true, start == 0 && end == text.length)
    }

    class Builder(internal val textView: TextView, internal val delegate: InterceptEventFrameLayoutDelegte) {
        internal var selectedColor = 0
        internal var cursorHandleSize = 0f
        internal var cursorHandleColor = 0

        fun setSelectedColor(color: Int) = apply { selectedColor = color }

        fun setCursorHandleSize(size: Float) = apply { cursorHandleSize = size }

        fun setCursorHandleColor(color: Int) = apply { cursorHandleColor = color }

        fun build() = SelectableTextHelper(this)
    }
}
