/*
 * Touch handling shared by the Intercept layouts. On each ACTION_DOWN, handleTouch checks whether
 * the raw screen point lies inside the given EditText's on-screen bounds. If it does not, and the
 * context is an Activity, it hides the soft keyboard from the focused view's window and hides that
 * EditText's cursor. The only state is a coordinate buffer in the companion object.
 */
package com.rallato.clientapp.vendor.customviewgroup

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class KeyboardUtils {

    companion object TouchDispatcher {
        /** 获取控件屏幕坐标时复用的缓冲区 */
        val locationBuffer = IntArray(2)

        private fun hideKeyboard(activity: Activity) {
            val imm =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Nothing is hidden unless the input service exists, is active, and the activity has a
            // focused view with a window token.
            if (imm != null && imm.isActive && activity.currentFocus != null) {
                if (activity.currentFocus?.applicationWindowToken != null) {
                    imm.hideSoftInputFromWindow(
                        activity.currentFocus?.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
            }
        }

        /**
         * 点击的是否是输入框
         */
        private fun isTouchInside(ev: MotionEvent, view: View?): Boolean {
            var isIn = false

            view?.let {
                val rawX = ev.rawX.toInt()
                val rawY = ev.rawY.toInt()
                it.getLocationOnScreen(TouchDispatcher.locationBuffer)
                val left = TouchDispatcher.locationBuffer[0]
                val top = TouchDispatcher.locationBuffer[1]
                val right = left + it.width
                val bottom = top + it.height
                // All edges are inclusive. For a view at left 100 with width 200, rawX from 100
                // through 300 counts as inside.
                if (top <= rawY && rawY <= bottom && left <= rawX && rawX <= right) {
                    isIn = true
                }
            }
            return isIn
        }

        /**
         * 拦截事件
         * @param context Context
         * @param ev MotionEvent
         * @param inputView EditText? 点击的是输入框时不会收起键盘
         */
        fun handleTouch(context: Context, ev: MotionEvent, inputView: EditText?) {
            // Only the initial press is checked, so move and up events never hide the keyboard.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                // 点击的是输入框时不会收起键盘，否则收起
                if (!isTouchInside(ev, inputView)) {
                    // A context that is not an Activity, such as a ContextThemeWrapper, skips both
                    // the keyboard step and the cursor step.
                    if (context is Activity) {
                        hideKeyboard(context)
                        // The cursor is only ever hidden here; handleTouch never makes it visible
                        // again, even when a later press lands inside the field.
                        inputView?.isCursorVisible = false
                    }
                }
            }
        }
    }
}
