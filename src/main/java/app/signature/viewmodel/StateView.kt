package app.signature.viewmodel

import net.ApiException

interface StateView {

    /**
     * loading方式显示状态view
     */
    fun showLoading()

    /**
     * 显示出来
     */
    fun show2()

    /**
     * 显示错误状态
     * @param exception API error
     */
    fun showError(exception: ApiException)

    /**
     * 显示内容状态
     */
    fun showContent()

    /**
     * 隐藏状态view
     */
    fun hide()

    /**
     * 显示空白状态
     */
    fun showEmpty()

    /**
     * 显示网络错误状态
     */
    fun showNetworkError()

    /**
     * Config and listener setters return the same view so calls can be chained.
     */
    fun setConfig(data: StateViewConfig): StateView

    fun setListener(iStateViewListener: StateViewListener): StateView

    /** Runs the view's retry action again, as its retry button does; views without one do nothing. */
    fun retry() {}
}
