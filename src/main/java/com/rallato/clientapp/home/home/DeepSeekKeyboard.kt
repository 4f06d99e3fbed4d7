/*
 * Connects a KeyboardPopupWindow to an owner's lifecycle and forwards its keyboard reports to one
 * optional callback as a shown flag plus a height. The popup is created lazily. It is shown on
 * ON_CREATE, has this object as its listener only between ON_RESUME and ON_PAUSE, and is dismissed
 * on ON_DESTROY.
 */
package com.rallato.clientapp.home.home

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class DeepSeekKeyboard(private val activity: Activity, owner: LifecycleOwner) : LifecycleEventObserver,
        KeyboardPopupWindow.KeyboardListener {
    private val keyboard: KeyboardPopupWindow by lazy {
        KeyboardPopupWindow(activity)
    }
    private var heightListener: ((Boolean, Int) -> Unit)? = null

    init {
        owner.lifecycle.addObserver(this)
    }

    // 监听键盘高度变化
    override fun onKeyboardChanged(visible: Int, height: Int) {
        // The first argument decides the flag, not the height. For example, (250, 800) reports
        // (true, 800) and (200, 800) reports (false, 800). The height is passed through unchanged
        // either way.
        if (visible > 200) { // 假设键盘高度变化大于 200 表示键盘弹出
            heightListener?.invoke(true, height)
        } else {
            heightListener?.invoke(false, height)
        }
    }

    // 设置高度监听器
    fun setHeightListener(listener: ((Boolean, Int) -> Unit)?) {
        heightListener = listener
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event){
            Lifecycle.Event.ON_CREATE -> keyboard.show()
            Lifecycle.Event.ON_PAUSE -> keyboard.setObserver(null)
            Lifecycle.Event.ON_RESUME -> keyboard.setObserver(this)
            Lifecycle.Event.ON_DESTROY -> keyboard.dismissPopup()
            else -> {}
        }
    }
}
