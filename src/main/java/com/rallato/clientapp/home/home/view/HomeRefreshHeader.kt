package com.rallato.clientapp.home.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * Pill under the status bar that tells the result of a home refresh and hides itself after a
 * moment.
 */
class HomeRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val hideRunnable = Runnable { visibility = View.GONE }

    init {
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    fun showRefreshSuccess() {
        show("已为您更新内容")
    }

    /**
     * isConnected tells a server failure from a missing network.
     */
    fun showRefreshFailed(isConnected: Boolean) {
        show(if (isConnected) "刷新失败，请稍后重试" else "网络不可用，请检查网络设置")
    }

    private fun show(message: String) {
        removeCallbacks(hideRunnable)
        text = message
        visibility = View.VISIBLE
        postDelayed(hideRunnable, 1500)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(hideRunnable)
        super.onDetachedFromWindow()
    }
}
