/*
 * Extends an EditText so that, once a paste callback is set, a context-menu paste goes to the
 * callback and whitespace is removed from text entering the field. Text arrives by two paths:
 * setText, and the input method's commitText through the wrapping PasteInputConnection. Both paths
 * pass the text through stripWhitespace. Without a callback, neither path changes the text.
 */
package com.rallato.clientapp.vendor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

/**
 * 可监听粘贴操作并去除空白字符的EditText
 */
open class PasteEditText : AppCompatEditText {
    private var onPasteCallback: PasteCallback? = null

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context!!, attrs, defStyleAttr)

    /**
     * Removes every whitespace character matched by \s, so "a b c" becomes "abc". The result is a
     * plain String, so any spans on the input are lost.
     */
    private fun stripWhitespace(text: CharSequence?): CharSequence? {
        return if (onPasteCallback != null && text != null) {
            text.replace("\\s".toRegex(), "")
        } else {
            text
        }
    }

    /**
     * Every connection the keyboard gets is wrapped, so committed keyboard input is filtered too:
     * while a callback is set, typing a space does nothing.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(outAttrs)
        return if (ic != null) {
            PasteInputConnection(ic, true, this)
        } else {
            null
        }
    }

    /**
     * With a callback set, paste is consumed and returns true. Only paste reaches the
     * callback, and its default handling never runs; other actions run as usual.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste && onPasteCallback != null) {
            onPasteCallback!!.onPaste(this)
            return true
        }
        return super.onTextContextMenuItem(id)
    }

    fun setOnPasteCallback(onPasteCallback: PasteCallback?) {
        this.onPasteCallback = onPasteCallback
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(stripWhitespace(text), type)
    }

    interface PasteCallback {
        fun onPaste(editText: View?)
    }

    private class PasteInputConnection(
        target: InputConnection,
        mutable: Boolean,
        private val editText: PasteEditText
    ) : InputConnectionWrapper(target, mutable) {
        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            return super.commitText(editText.stripWhitespace(text), newCursorPosition)
        }

    }
}
