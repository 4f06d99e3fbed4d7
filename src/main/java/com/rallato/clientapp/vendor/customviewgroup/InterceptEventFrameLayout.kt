/*
 * A FrameLayout that hands every touch passing through it to KeyboardUtils.handleTouch. That call
 * hides the soft keyboard when a press lands outside editText. The event is then dispatched as
 * usual, so children still receive it.
 */
package com.rallato.clientapp.vendor.customviewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout

class InterceptEventFrameLayout: FrameLayout {

    /**
     * When null, every press counts as outside, so any press hides the keyboard if the context is
     * an Activity.
     */
    var editText: EditText? = null

    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, def: Int): super(context, attributeSet, def)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        KeyboardUtils.handleTouch(context, ev, editText)
        return super.dispatchTouchEvent(ev)
    }

}
