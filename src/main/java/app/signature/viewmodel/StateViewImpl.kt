/*
 * Implements StateView by passing each state on to the listener given to setListener. Errors are
 * also toasted when showToast is on, and show2 also opens a LoadingHelper dialog when showDialog
 * is on. hide dismisses that dialog, and show, remove, dismiss, hideLoading and dismissLoading
 * only forward to show2 or hide.
 */
package app.signature.viewmodel

import android.app.Activity
import android.content.Context
import android.view.View
import app.util4.ToastUtils
import loading.LoadingHelper
import net.ApiException

/**
 * 状态view实现
 */
class StateViewImpl constructor(mContext: Context,
                                isShowDialog: Boolean = true,
                                isShowToast: Boolean = true,
                                transparent: Boolean = false) : StateView {
    private val context = mContext

    /**
     * Built on first use, so a hide() called before any show2() still creates the helper just to
     * dismiss it.
     */
    private val dialog: LoadingHelper by lazy { this.createDialog() }

    private val showDialog = isShowDialog
    /**
     * Gates the toast in both showError overloads; the listener's onError is called either way.
     */
    private var showToast = isShowToast

    private var transparent = transparent

    private var listener: StateViewListener? = null

    constructor(mContext: Context,
                isShowDialog: Boolean = true,
                isShowToast: Boolean = true) : this(mContext, isShowDialog, isShowToast, false)

    /**
     * 创建dialog
     */
    private fun createDialog(): LoadingHelper {
        return LoadingHelper(context, false, transparent)
    }

    /**
     * A null target skips showOnOffset and returns this as well.
     */
    fun showOn(target: View?): StateView {
        return target?.let {
            showOnOffset(it, 0f)
        } ?: this
    }

    fun showOnOffset(target: View, offsetY: Float?): StateView {
        return this
    }

    override fun showError(exception: ApiException) {
        if (showToast) {
            ToastUtils.showShortToastIfNotEmpty(context, exception.msg)
        }
        listener?.onError()
    }

    override fun showLoading() {
        listener?.onLoading()
    }

    override fun show2() {
        // With showDialog false, only the listener is told about show2.
        if (showDialog) {
            dialog.show()
        }
        listener?.onShow()
    }

    override fun showContent() {
        listener?.onContent()
    }

    override fun showEmpty() {
        listener?.onEmpty()
    }

    override fun showNetworkError() {
        listener?.onNetworkError()
    }

    /**
     * 隐藏都需要隐藏
     */
    override fun hide() {
        (context as? Activity)?.let { mContext ->
            if (!mContext.isDestroyed) {
                // Runs only for an Activity that is not destroyed. A destroyed Activity skips the
                // dismiss. Any other context makes the safe cast null, so the elvis branch
                // dismisses.
                dialog.dismiss()
            }
        } ?: dialog.dismiss()
    }

    /** [show2] and [hide] under the other names the certification screens call. */
    fun show() = show2()
    fun remove() = hide()
    fun dismiss() = hide()
    fun hideLoading() = hide()
    fun dismissLoading() = hide()

    /** [showError] for a plain message. */
    fun showError(message: String?) {
        if (showToast) {
            ToastUtils.showShortToastIfNotEmpty(context, message)
        }
        listener?.onError()
    }

    override fun setConfig(data: StateViewConfig): StateView {
        return this
    }

    override fun setListener(iStateViewListener: StateViewListener): StateView {
        listener = iStateViewListener
        return this
    }
}
