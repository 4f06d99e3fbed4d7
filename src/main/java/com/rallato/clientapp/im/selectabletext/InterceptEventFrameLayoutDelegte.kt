/*
 * A FrameLayout that lets an optional TouchDispatcher see every touch event before normal
 * dispatch. It also exposes its bottom edge reduced by offsetBottom, which is read from the
 * InterceptEventFrame styleable.
 */
package com.rallato.clientapp.im.selectabletext

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.rallato.clientapp.im.R
import ui.view.TouchDispatcher

class InterceptEventFrameLayoutDelegte : FrameLayout {
    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    /**
     * This runs in the constructor body, after the property initializers, so offsetBottom's
     * default does not overwrite the value read here. Without attrs, offsetBottom stays 0.
     */
    fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            var typedArray: TypedArray? = null
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.InterceptEventFrame)
                offsetBottom = typedArray?.getDimension(R.styleable.InterceptEventFrame_offsetBottom, 0.0f) ?: 0.0f
            } finally {
                typedArray?.recycle()
            }
        }
    }

    var iDipatchTouchDegetd: TouchDispatcher? = null

    var offsetBottom = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The dispatcher's return value is ignored, and children still get the event through
        // super.
        iDipatchTouchDegetd?.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    fun getMaxBottom(): Int {
        // toInt truncates toward zero: bottom 1200 with offsetBottom 48.5 gives 1151.
        return (bottom - offsetBottom).toInt()
    }

}
