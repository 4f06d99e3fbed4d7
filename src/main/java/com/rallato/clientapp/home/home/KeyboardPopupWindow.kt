/*
 * Watches the soft keyboard's height with a zero-width popup window that spans the screen height
 * and resizes for the input method. Every global layout of its content measures the visible frame
 * again and passes the keyboard height and the visible bottom to the registered KeyboardListener.
 * Callers set an observer, call show() once the activity content exists, and call dismissPopup()
 * to stop.
 */
package com.rallato.clientapp.home.home

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow

/**
 * 通过一个宽度为 0 的 PopupWindow 监听软键盘高度变化
 */
class KeyboardPopupWindow(private val activity: Activity) : PopupWindow(activity) {
    private val contentView = FrameLayout(activity).apply {
        // 宽度填满父视图，高度为 0
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }

    private val contentRoot: View = activity.findViewById<View>(android.R.id.content)!!
    private var keyboardHeight = 0
    private var observer: KeyboardListener? = null

    init {
        setContentView(contentView)

        // 软键盘弹出时调整窗口大小（ADJUST_RESIZE），并保持软键盘状态可见（STATE_ALWAYS_VISIBLE）
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // PopupWindow 需要与输入法交互
        setInputMethodMode(INPUT_METHOD_NEEDED)


        // 宽度为 0，高度撑满
        width = 0
        // Full height lets this window's visible frame follow the keyboard, while zero width
        // leaves nothing on screen.
        height = ViewGroup.LayoutParams.MATCH_PARENT

        // 监听 contentView 的布局变化，以计算键盘高度
        contentView.getViewTreeObserver().addOnGlobalLayoutListener {
            // Runs on every layout pass with no de-duplication, so the listener may get the same
            // values many times.
            checkKeyboardHeight()
        }
    }

    private fun getOrientation(): Int {
        return activity.getResources().configuration.orientation
    }

    private fun checkKeyboardHeight() {
        // 在 contentView 上获取用户可见区域
        val rect: Rect = Rect()
        contentView.getWindowVisibleDisplayFrame(rect)

        val screenOrientation = getOrientation()
        // Height hidden below the visible frame. Example: heightPixels 2340 and rect.bottom 1500
        // give 840, reported as the keyboard height; rect.bottom 2340 gives 0, reported as hidden.
        val heightDiff: Int = activity.getResources().getDisplayMetrics().heightPixels - rect.bottom

        if (heightDiff == 0) {
            // 键盘已隐藏
            notifyObserver(heightDiff, rect.bottom)
        } else {
            // In landscape a non-zero difference is dropped, so the listener only hears the hidden
            // case there.
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                keyboardHeight = heightDiff // 竖屏时保存键盘高度
                notifyObserver(heightDiff, rect.bottom)
            }
        }
    }

    private fun showPopup() {
        setBackgroundDrawable(ColorDrawable(0))
        // 在 Activity 的内容视图上显示
        showAtLocation(contentRoot, Gravity.NO_GRAVITY, 0, 0)
    }

    private fun notifyObserver(height: Int, visibleHeight: Int) {
        if (observer != null) {
            observer!!.onKeyboardChanged(height, visibleHeight)
        }
    }

    fun dismissPopup() {
        // Clearing the observer first means layout passes set off by dismissing reach no listener.
        observer = null
        dismiss()
    }

    // 设置键盘变化监听器
    fun setObserver(observer: KeyboardListener?) {
        this.observer = observer
    }

    /** 动态显示 PopupWindow  */
    fun show() {
        if (isShowing) {
            return
        }

        // A window token means the root is attached; otherwise one posted attempt shows the popup
        // only if it is attached by then, and no further attempt follows.
        if (contentRoot.getWindowToken() != null) {
            // 视图已附加，直接显示
            showPopup()
        } else {
            // 视图未附加，移到队列末尾，以便在它附加后再显示
            contentRoot.post(Runnable {
                if (contentRoot.getWindowToken() != null) {
                    showPopup()
                }
            })
        }
    }

    // 键盘监听器接口
    interface KeyboardListener {
        /**
         * 键盘高度变化时回调
         * @param height 键盘高度
         * @param orientation 可见区域的底部坐标
         */
        fun onKeyboardChanged(height: Int, orientation: Int)
    }
}
