/*
 * Shows text with a clear icon at the right end while the text is non-empty, and clears the text
 * when that icon is tapped. setText adds or removes the icon as the right compound drawable.
 * onSizeChanged works out the tap strip from the view size. onTouchEvent clears only when both the
 * down and the up land inside that strip.
 */
package com.rallato.login.completeinfo.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.newlogin.R

class CompanyHintTextView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : AppCompatTextView(context, attr, def) {

    /**
     * Invoked after a tap on the icon has already set the text to empty.
     */
    var clearCallback: (() -> Unit)? = null
    private val clearIcon: Drawable? =
        ContextCompat.getDrawable(context, R.mipmap.common_icon_text_clear)?.apply {
            val size = getDimenPixelOffset(resources, R.dimen.common_32)
            setBounds(0, 0, size, size)
        }
    private val clearBounds = RectF()
    private var clearPressed = false

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The tap strip covers the full height, from one icon width left of the end padding to the
        // right edge; e.g. width 600, paddingEnd 20 and a 40 px icon give a strip from 540 to 600.
        val clearLeft = measuredWidth - paddingEnd
        val clearWidth = clearIcon?.bounds?.width() ?: 0
        clearBounds.set(
            (clearLeft - clearWidth).toFloat(),
            0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat()
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A down counts only while text is showing, so when the text is empty, touches in
                // the strip fall through to normal TextView handling.
                clearPressed = text.isNotEmpty() && clearBounds.contains(x, y)
                if (clearPressed) {
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                // Lifting outside the strip falls through to the default handling, so nothing is
                // cleared.
                if (clearPressed && clearBounds.contains(x, y)) {
                    text = ""
                    clearCallback?.invoke()
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The other three compound drawables are kept; only the right slot is swapped.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        if (text.isNullOrEmpty()) {
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3])
        } else {
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], clearIcon, compoundDrawables[3])
        }
    }
}
