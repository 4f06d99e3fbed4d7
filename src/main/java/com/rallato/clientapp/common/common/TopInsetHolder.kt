/*
 * Keeps the top system-bar inset in one shared companion field and applies it as a view's top
 * padding. applyTopInset uses the stored value at once when it is non-zero. Otherwise it installs
 * a window-insets listener, whose dispatch records the inset and then pads the view.
 */
package com.rallato.clientapp.common.common

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.debug.UrlConfig
import app.util4.LogUtils

class TopInsetHolder {

    companion object {

        /**
         * Shared by every view. Zero means not yet known, so a real zero inset leads to a new
         * listener being installed on each call.
         */
        var topInset = 0

        fun applyTopInset(view: View) {
            if (UrlConfig.isTrackingDisabled()) {
                LogUtils.log("TopInsetHolder", "applyTopInset: topInset: $topInset, view: $view")
            }
            if (topInset != 0) {
                // Padding is set only when it differs, and the left, right and bottom padding are
                // kept.
                if (view.paddingTop != topInset) {
                    view.setPadding(view.paddingLeft, topInset, view.paddingRight, view.paddingBottom)
                }
            } else {
                observeTopInset(view) {
                    applyPaddingTop(view, it)
                }
            }
        }

        fun observeTopInset(view: View, callBack: ((Int) -> Unit)?) {
            view.listenTopInset(callBack)
        }

        private fun applyPaddingTop(view: View, inset: Int) {
            if (view.paddingTop != inset) {
                view.setPadding(view.paddingLeft, inset, view.paddingRight, view.paddingBottom)
            }
        }

        private fun onApplyInsets(
            callBack: ((Int) -> Unit)?,
            v: View,
            windowInsets: WindowInsetsCompat
        ): WindowInsetsCompat {
            val systemBarsInsets =
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            topInset = systemBarsInsets.top
            callBack?.invoke(topInset)
            // The insets are returned unchanged. This listener replaces the view's own inset
            // handling rather than adding to it.
            return windowInsets
        }

        /**
         * 第一次将 topInset 保持了下来，后续不会再监听
         */
        fun View.listenTopInset(callBack: ((Int) -> Unit)?) {
            // The listener stays attached, so each later dispatch overwrites topInset and runs the
            // callback again.
            if (topInset == 0) {
                ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
                    onApplyInsets(callBack, v, windowInsets)
                }
            } else {
                // Once the inset is known, the callback runs right away on the calling thread.
                callBack?.invoke(topInset)
            }
        }
    }
}
