/*
 * Measures the soft keyboard with an invisible popup window. The popup is zero pixels wide and as
 * tall as the screen, and it uses adjust-resize, so its visible frame shrinks when the keyboard
 * opens. On every global layout it subtracts the bottom of that frame from the display height and
 * reports the result to the listener. Callers set a listener, call show once the activity's
 * content view is attached to a window, and call release when done.
 */
package com.rallato.clientapp.common

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow

/**
 * 监听软键盘高度变化的透明弹窗
 */
class SoftKeyboardPopup(
    private val activity: Activity
): PopupWindow(activity) {

    /**
     * Receives every measured height. It is set through setKeyboardListener and cleared by
     * release.
     */
    private var listener: KeyboardListener? = null
    private val contentView : View = FrameLayout(activity).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }

    /**
     * These record the last nonzero height measured in each orientation. A height of zero does not
     * overwrite them.
     */
    private var portraitKeyboardHeight = 0
    private var landscapeKeyboardHeight = 0

    /**
     * The activity's content view serves as the anchor. Its window token is what allows the popup
     * to be shown.
     */
    private val anchorView = activity.findViewById<View>(android.R.id.content)

    init {
        setContentView(contentView)
        // Adjust-resize makes this popup's window shrink above the keyboard. INPUT_METHOD_NEEDED
        // keeps the popup interacting with the input method, so the shrink can be observed.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        // A width of zero keeps the popup from covering any content. A full height lets the bottom
        // of the popup follow the top of the keyboard.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // This fires on every layout pass, so the listener can receive the same height several
        // times in a row.
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            if (contentView != null) {
                notifyKeyboardHeight()
            }
        }
    }

    private fun getOrientation(): Int {
        return activity.resources.configuration.orientation
    }

    private fun notifyKeyboardHeight() {
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getSize(screenSize)

        val rect = Rect()
        contentView.getWindowVisibleDisplayFrame(rect)

        val orientation = getOrientation()
        // For example, with a display height of 2340 and a visible frame bottom of 1500, the
        // keyboard height is 840. A height of 0 means the keyboard is hidden.
        val keyboardHeight = screenSize.y - rect.bottom

        if (keyboardHeight == 0) {
            dispatchKeyboardHeight(0, orientation)
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitKeyboardHeight = keyboardHeight
                dispatchKeyboardHeight(keyboardHeight, orientation)
            } else {
                landscapeKeyboardHeight = keyboardHeight
                dispatchKeyboardHeight(keyboardHeight, orientation)
            }
        }
    }

    private fun dispatchKeyboardHeight(keyboardHeight: Int, orientation: Int) {
        listener?.onKeyboardChanged(keyboardHeight, orientation)
    }

    /**
     * The listener is cleared before dismissing, so no further heights reach it.
     */
    fun release() {
        listener = null
        dismiss()
    }

    fun setKeyboardListener(listener: KeyboardListener?) {
        this.listener = listener
    }

    /**
     * showAtLocation needs the anchor's window token. Before the anchor is attached, this call
     * does nothing, and the caller has to call it again later. The background is fully
     * transparent.
     */
    fun show() {
        if (!isShowing && anchorView.windowToken != null) {
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    interface KeyboardListener {

        /**
         * The height is in pixels, with 0 meaning the keyboard is hidden. The orientation is a
         * Configuration orientation constant.
         */
        fun onKeyboardChanged(keyboardHeight: Int, orientation: Int)
    }
}
