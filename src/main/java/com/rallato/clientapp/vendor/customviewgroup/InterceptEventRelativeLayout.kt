/*
 * A RelativeLayout that hands each touch to KeyboardUtils.handleTouch, which hides the keyboard
 * and the cursor of editText when a press lands outside that field. needToHideKeyboard switches
 * this off. Touches are always dispatched to the children afterwards.
 */
package com.rallato.clientapp.vendor.customviewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import android.widget.RelativeLayout

class InterceptEventRelativeLayout: RelativeLayout {

    /** 点击此输入框以外的区域时隐藏键盘及游标 */
    var editText: EditText? = null
    /** 是否需要隐藏键盘及游标，默认为true */
    var needToHideKeyboard = true

    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, def: Int): super(context, attributeSet, def)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The flag is read on every event, so it can be changed at runtime and takes effect on the
        // next touch.
        if (needToHideKeyboard) {
            KeyboardUtils.handleTouch(context, ev, editText)
        }
        return super.dispatchTouchEvent(ev)
    }

}
