/*
 * Keeps page content above the soft keyboard in portrait by resizing a FrameLayout. The class
 * listens to a lazily created SoftKeyboardPopup, which the last init block shows at construction.
 * It attaches as listener on resume, detaches on pause and releases the popup on destroy. On each
 * keyboard change it either shrinks the frame to the visible window area or restores the frame's
 * remembered height.
 */
package com.rallato.client.webview

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.SoftKeyboardPopup

class FixKeyboardBug(private val activity: Activity, private val frameLayout: FrameLayout) : LifecycleEventObserver,
    SoftKeyboardPopup.KeyboardListener {
    private var  homeTopOffset = 0

    init {
        // The top offset is non-zero only for activities whose class name contains this text.
        if(activity.javaClass.name.contains("HomeActivity")){
            homeTopOffset =  activity.resources.getDimensionPixelOffset(R.dimen.common_120)
        }
    }

    /**
     * This may be 0 if the frame has not been measured yet; onKeyboardChanged fills it in later.
     */
    private var originalHeight = frameLayout.measuredHeight
    private val decorView: View

    private val visibleFrame = Rect()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> getKeyboardWatcher().setKeyboardListener(this)
            Lifecycle.Event.ON_PAUSE -> getKeyboardWatcher().setKeyboardListener(null)
            Lifecycle.Event.ON_DESTROY -> getKeyboardWatcher().release()
            else -> {

            }
        }
    }

    private fun restoreFrameHeight() {
        // If no height was ever measured, the layout params stay as they are.
        if (originalHeight > 0) {
            val linearLayoutParams = frameLayout.layoutParams as ViewGroup.LayoutParams
            linearLayoutParams.height = originalHeight
            frameLayout.layoutParams = linearLayoutParams
        }
    }

    private fun adjustFrameHeight(height: Int) {
        val linearLayoutParams = frameLayout.layoutParams as ViewGroup.LayoutParams
        // The net height is the visible frame height plus homeTopOffset, e.g. 2000 - (2000 - 1200)
        // + 0 = 1200.
        linearLayoutParams.height = (originalHeight - height) + homeTopOffset
        frameLayout.layoutParams = linearLayoutParams
    }


    /**
     * 键盘弹起和收缩监听类
     */
    private val keyboardWatcher = lazy { createKeyboardWatcher() }

    private fun getKeyboardWatcher(): SoftKeyboardPopup {
        return keyboardWatcher.value
    }

    private fun createKeyboardWatcher(): SoftKeyboardPopup {
        return SoftKeyboardPopup(activity)
    }


    // 根据键盘高度定制rootView的大小实现键盘弹起不遮挡输入框和按钮
    override fun onKeyboardChanged(keyboardHeight: Int, orientation: Int) {
        //横屏不处理
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return
        }
        decorView.getWindowVisibleDisplayFrame(visibleFrame)
        val visibleFrameHeight = visibleFrame.height()
        //有时Rootview的高度未计算
        if (originalHeight <= 0) {
            originalHeight = frameLayout.measuredHeight
        }
        if (originalHeight <= 0) {
            // Fallback when the frame still reports no measured height.
            originalHeight = decorView.measuredHeight-homeTopOffset
        }

        // Heights of 200 or less, including 0, count as closed and restore the frame.
        if (keyboardHeight > 200) {//即键盘弹起
            //保持Rootview的弹性高
            adjustFrameHeight(originalHeight - visibleFrameHeight)
            return
        }
            restoreFrameHeight()

    }


    /**
     * Runs after all property initializers above, so keyboardWatcher and the other fields are
     * already set when show() is called.
     */
    init {
        decorView = activity.window.decorView

        getKeyboardWatcher().show()
    }
}
