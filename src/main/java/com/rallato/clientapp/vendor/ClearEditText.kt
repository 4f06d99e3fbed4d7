package com.rallato.clientapp.vendor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * An input field with a clear button at its end, shown while the field has focus and text.
 * Tapping the button empties the field.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /** Told of every text change of the field. */
    interface TextChangeListener : TextWatcher

    /** Told when the field gains or loses focus. */
    fun interface ClearEditorFocusListener {
        fun onFocusChange(hasFocus: Boolean)
    }

    private var clearDrawable: Drawable? =
        ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)?.also {
            val size = (textSize * 1.2f).toInt()
            it.setBounds(0, 0, size, size)
        }
    private var clearFocusListener: View.OnFocusChangeListener? = null
    private var focusListener: ClearEditorFocusListener? = null
    private var textChangeListener: TextChangeListener? = null

    /** A second listener, told after [textChangeListener]. */
    var extraTextChangeListener: TextChangeListener? = null

    /** Whether the clear icon may show at all. */
    private var showClearIcon = true

    init {
        setOnFocusChangeListener { view, hasFocus -> onFocusChange(view, hasFocus) }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                textChangeListener?.beforeTextChanged(s, start, count, after)
                extraTextChangeListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateClearIcon()
                textChangeListener?.onTextChanged(s, start, before, count)
                extraTextChangeListener?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                textChangeListener?.afterTextChanged(s)
                extraTextChangeListener?.afterTextChanged(s)
            }
        })
        updateClearIcon()
    }

    /** A focus change of the field: updates the clear icon and tells both focus listeners. */
    fun onFocusChange(view: View?, hasFocus: Boolean) {
        updateClearIcon()
        clearFocusListener?.onFocusChange(view, hasFocus)
        focusListener?.onFocusChange(hasFocus)
    }

    /** Caps the text at [max] characters. */
    fun setMaxLength(max: Int) {
        filters = (filters.filter { it !is android.text.InputFilter.LengthFilter } + android.text.InputFilter.LengthFilter(max)).toTypedArray()
    }

    /** The cap set by [setMaxLength] (or a layout's maxLength); Int.MAX_VALUE when there is none. */
    val maxLength: Int
        get() = filters.filterIsInstance<android.text.InputFilter.LengthFilter>().firstOrNull()?.max ?: Int.MAX_VALUE

    /** Told when the clear button empties the field. */
    var onClickCleanBtnLisener: (() -> Unit)? = null

    /**
     * A regular expression each typed character must match (the search pages set a character class);
     * input with another character is refused. Null accepts everything.
     */
    var patent: String? = null
        set(value) {
            field = value
            val regex = value?.toRegex()
            val others = filters.filter { it !is PatternFilter }
            filters = (if (regex == null) others else others + PatternFilter(regex)).toTypedArray()
        }

    private class PatternFilter(val regex: Regex) : android.text.InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: android.text.Spanned, dstart: Int, dend: Int): CharSequence? {
            return if (source.subSequence(start, end).all { regex.matches(it.toString()) }) null else ""
        }
    }

    /** The gap between the text and the clear icon; [isPt] gives it in the layouts' pt units. */
    fun setClearIconPadding(padding: Int, isPt: Boolean) {
        compoundDrawablePadding =
            if (isPt) app.util4.DensityAdapter.ptToPx(context, padding.toFloat()).toInt() else padding
    }

    fun setShowClearIcon(show: Boolean) {
        showClearIcon = show
        updateClearIcon()
    }

    fun setClearFocusLisenner(listener: View.OnFocusChangeListener?) {
        clearFocusListener = listener
    }

    fun setFocusListener(listener: ClearEditorFocusListener?) {
        focusListener = listener
    }

    fun setClearTextChangeLisener(listener: TextChangeListener?) {
        textChangeListener = listener
    }

    /** Replaces the clear icon; one without bounds is sized like the default icon. */
    fun setClearDrawable(drawable: Drawable) {
        if (drawable.bounds.isEmpty) {
            val size = (textSize * 1.2f).toInt()
            drawable.setBounds(0, 0, size, size)
        }
        clearDrawable = drawable
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val show = showClearIcon && hasFocus() && (text?.length ?: 0) > 0
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelative(drawables[0], drawables[1], if (show) clearDrawable else null, drawables[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        if (icon != null && event.action == MotionEvent.ACTION_UP) {
            val iconStart = width - paddingEnd - icon.bounds.width()
            if (event.x >= iconStart) {
                setText("")
                onClickCleanBtnLisener?.invoke()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
