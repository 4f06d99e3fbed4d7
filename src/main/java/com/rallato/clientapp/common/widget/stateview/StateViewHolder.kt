/*
 * Wraps a target view in a state layout and switches it among the loading, error, network-error,
 * empty, login-required, no-permission and content states. targetView stays null until attachTo or
 * attachToWithOffset runs, so before that the show methods only toggle the progress bar and empty
 * view. Each show method begins with hideStateViews, which shows the target and hides the progress
 * bar and empty view. It then hides the target again if the state covers it, fills an EmptyData
 * for the empty view and reports to the StateViewListener. Retry buttons go to the OnRetryListener
 * given at construction; login buttons go to the config's loginBtnClickAction or to the login
 * page.
 */
package com.rallato.clientapp.common.widget.stateview

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.config.LoginProvider
import app.signature.viewmodel.StateView
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewListener
import app.util4.NetworkUtils
import app.util4.ToastUtils
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.vendor.utils.setVisible
import com.rallato.vendor.commonui.emptyview.bean.EmptyData
import com.rallato.vendor.commonui.emptyview.views.EmptyCombinationView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import net.ApiException

class StateViewHolder(context: Activity, private var iOnRetryListener: OnRetryListener?) :
    BaseViewHolder<StateViewConfig>(context, R.layout.holder_stateview_defalut_new),
    StateView {
    private var emptyView: EmptyCombinationView? = null
    private var rootLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var targetView: View? = null

    /**
     * Set by setListener; every callback goes through ?., so without a listener the states still
     * switch silently.
     */
    private var stateViewListener: StateViewListener? = null

    /** The retry the error state's button runs. */
    override fun retry() {
        iOnRetryListener?.onRetry()
    }

    // <editor-fold defaultstate="collapsed" desc=" StateView ">

    override fun setConfig(config: StateViewConfig): StateView {
        // Returns this for chaining, as setListener does; the show methods read their flags from
        // mData.
        performUpdate(config)
        return this
    }

    override fun setListener(iStateViewListener: StateViewListener): StateView {
        stateViewListener = iStateViewListener
        return this
    }

    override fun show2() {
        // 若只显示一次加载动画,且上一次已显示过,本次则不再显示
        if (loadStarted && mData?.justFirstShowLoadingState == true) {
            return
        }

        // loadStarted is only ever set to true. With justFirstShowLoadingState on, the progress
        // bar therefore appears on the first call only, and later calls return before touching any
        // view or calling onLoading.
        loadStarted = true

        hideStateViews()
        // hideStateViews just made the target visible; loading covers it, so only the progress bar
        // shows.
        targetView?.setVisible(false)
        progressBar?.setVisible(true)

        stateViewListener?.onLoading()
    }

    override fun showError(exception: ApiException) {
        // This makes the target visible again, and the cases below decide whether a network error
        // covers it. With needShowToast, with no matching case, or with no config, the content
        // stays visible.
        hideStateViews()
        stateViewListener?.onError()

        mData?.also { config ->
            when {
                // The when takes the first true case, so allErrorShowNetworkError shows the
                // network error even while connected and skips any toast. Since also is inline,
                // return leaves showError itself.
                config.allErrorShowNetworkError -> {
                    showNetworkErrorState()
                    return
                }

                // 需要网络,而当前无网络
                config.needNetwork
                        && !NetworkUtils.isConnected(mContext) -> {
                    showNetworkErrorState()
                    return
                }

                // Reached only when neither network case matched; the toast shows the exception's
                // msg over the still-visible content.
                config.needShowToast -> {
                    // 弹一下吐司提示一下
                    exception.apply {
                        ToastUtils.showShortToastIfNotEmpty(mContext, msg)
                    }
                }
            }
        }
    }

    override fun showNetworkError() {
        // The listener receives onError from showNetworkErrorState and then onNetworkError.
        showNetworkErrorState()
        stateViewListener?.onNetworkError()
    }

    /**
     * The state views go and the target shows again.
     */
    override fun showContent() {
        // hideStateViews leaves the target visible, which is the content state.
        hideStateViews()
        stateViewListener?.onContent()
    }

    /** The loading state: the same progress as [show2]. */
    override fun showLoading() = show2()

    /** The empty state for a user without the permission (error code 107, see RxViewHelper). */
    @SuppressLint("ResourceType")
    fun showNoPermission() {
        hideStateViews()
        targetView?.setVisible(false)

        // A fresh EmptyData with the permission image and fixed text; no button text or action is
        // set, so this state offers no retry.
        val errorData = EmptyData()
        errorData.emptyResId = R.mipmap.commonui_empty_permission
        errorData.titleSubText = "无相关权限，请联系公司管理员" // todo 硬编码
        emptyView?.setEmptyData(errorData)
        emptyView?.setVisible(true)
        stateViewListener?.onShowNoPermission()
    }

    override fun showEmpty() {
        // With mData null the block below is skipped: the empty view stays hidden and the target
        // stays visible, yet onEmpty still fires.
        hideStateViews()

        mData?.also {
            val errorData = EmptyData()
            errorData.emptyResId = it.emptyViewResId
            errorData.titleSubText = getStringOrEmpty(it.emptyTipStrId)

            // 无图片时为文字补一个上边距
            if (it.emptyViewResId == 0) {
                errorData.stateMarginTop = getStateMarginTop()
            }

            // 显示登录按钮
            if (it.emptyIsShowLoginBtn) {
                // The assist and major buttons are independent; with both flags on, both show
                // loginBtnStr and both run the config's loginBtnClickAction.
                errorData.assistBtnText = it.loginBtnStr
                errorData.assistClickAction = {
                    onAssistAction(it)
                }
            }

            // 使用登录按钮当主按钮使用
            if (it.emptyIsShowLoginBtnAsMajor) {
                errorData.majorBtnText = it.loginBtnStr
                errorData.majorClickAction = {
                    onMajorAction(it)
                }
            }

            // After this, isEmptyShowContent decides the target: true keeps the content visible
            // alongside the empty view, false hides it.
            emptyView?.setEmptyData(errorData)
            emptyView?.setVisible(true)

            // 显示空布局的同时判断是否要显示内容布局
            targetView?.setVisible(it.isEmptyShowContent)
        }


        stateViewListener?.onEmpty()
    }

    fun attachTo(target: View): StateView {
        // An offset of 0f skips every layout change, so only the swap and the initial state check
        // run.
        return attachToWithOffset(target, 0f)
    }

    fun attachToWithOffset(target: View, offsetY: Float?): StateView {
        this.targetView = target
        (target.parent as? ViewGroup)?.also { group ->
            val index = group.indexOfChild(target)
            // The target must leave its old parent before rootLayout can take it, since a view can
            // have only one parent. The holder's root takes the same index and layout params, so
            // it sits where the target sat. A target with no ViewGroup parent skips the swap.
            group.removeViewAt(index)
            group.addView(rootView(), index, target.layoutParams)
        }

        // -1, -1 is MATCH_PARENT, so the target fills the state layout.
        rootLayout?.addView(target, ViewGroup.LayoutParams(-1, -1))

        // 偏移不为0时更新布局
        if (offsetY != null && offsetY != 0f) {
            // A negative offset only switches the root and the empty view to WRAP_CONTENT, and its
            // amount is unused. A positive one, for example 48.6f, gives the empty view a bottom
            // margin of 48 px, since toInt truncates.
            if (offsetY < 0) {
                rootLayout?.layoutParams?.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    rootLayout?.layoutParams = this
                }

                // 使空布局高度自适应
                (emptyView?.layoutParams as? FrameLayout.LayoutParams)?.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    emptyView?.layoutParams = this
                }

            } else {
                (emptyView?.layoutParams as? FrameLayout.LayoutParams)?.apply {
                    // 设置参数
                    setMargins(0, 0, 0, offsetY.toInt())
                    // As in the negative branch, if the empty view's params are not
                    // FrameLayout.LayoutParams, the cast yields null and no margin is set.
                    emptyView?.layoutParams = this
                }
            }
        }

        // Initial state from the config: a missing network wins over a missing login. If neither
        // applies, or there is no config yet, no state view is shown.
        mData?.apply {
            // 当前需要网络,而无网络,仅提示无网络
            if (needNetwork && !NetworkUtils.isConnected(mContext)) {
                showNetworkErrorState()
            }
            // 当前需要登录时,仅提示登录主按钮
            else if (needLogined && !LoginProvider.isLoggedIn) {
                showEmptyState()
            }
        }

        stateViewListener?.onAttach(target)

        return this
    }

    override fun hide() {
        // Only a loading state still showing is cleared; an empty or error state shown before stays.
        if (progressBar?.visibility == View.VISIBLE) hideStateViews()
        // onHide fires whether or not anything was cleared.
        stateViewListener?.onHide()
    }

    /** [hide] and [showError] under the names the certification result screens call. */
    fun hideLoading() = hide()
    fun dismissLoading() = hide()
    /**
     * A null message becomes an empty string with error code -1, and the result goes through the
     * same config cases as the ApiException overload.
     */
    fun showError(message: String?) = showError(ApiException(-1, message.orEmpty()))

    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc=" holder 生命周期处理">

    override fun initView(rootView: View) {
        super.initView(rootView)
        // These views are null until initView runs, which is why every use goes through ?..
        rootLayout = rootView.findViewById(R.id.state_view_root_view)
        emptyView = rootView.findViewById(R.id.empty_root_view)
        progressBar = rootView.findViewById(R.id.progress_bar)
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" 其他 ">

    private var loadStarted = false

    /**
     * 空布局无图片时使用的上边距
     */
    private val defaultMarginTopLazy = lazy {
        getDefaultMarginTopRes()
    }

    fun getRootLayout(): RelativeLayout? {
        return rootLayout
    }

    /**
     * 显示[需要登录的空布局],并关闭其他状态布局
     */
    fun showEmptyState() {
        // Unlike showEmpty, this builds its data even without a config and always offers the
        // login/register button.
        hideStateViews()
        targetView?.setVisible(false)
        // 需要显示空布局
        val errorData = EmptyData()

        // 无配置的情况下使用默认值
        mData.also {
            // With mData null there is no image (0) and the text is empty, and because null == 0
            // is false, no top margin is added. With a config whose emptyViewResId is 0, the
            // margin is added.
            errorData.emptyResId = it?.emptyViewResId ?: 0
            errorData.titleSubText = getStringOrEmpty(it?.emptyTipStrId)

            // 无图片时为文字补一个上边距
            if (it?.emptyViewResId == 0) {
                errorData.stateMarginTop = getStateMarginTop()
            }
        }

        // 显示 【登录/注册】按钮
        errorData.assistBtnText = getStringOrEmpty(R.string.register_or_login_str)
        // The click reaches mContext.openLogin through openLoginPage, not the config's
        // loginBtnClickAction.
        errorData.assistClickAction = {
            openLoginPage(this)
        }

        emptyView?.setEmptyData(errorData)

        emptyView?.setVisible(true)
        stateViewListener?.onShowLoginEmpty()
    }

    // 隐藏所有状态布局
    private fun hideStateViews() {
        // This shows the target rather than hiding it; callers whose state covers the content hide
        // it again right after.
        targetView?.setVisible(true)
        progressBar?.setVisible(false)
        emptyView?.setVisible(false)
    }

    @SuppressLint("ResourceType")
    private fun showNetworkErrorState() {
        hideStateViews()
        targetView?.setVisible(false)
        val errorData = EmptyData()
        // The image and texts are fixed and the config plays no part, so the network error looks
        // the same everywhere.
        errorData.emptyResId = R.mipmap.commonui_empty_error_network

        errorData.titleSubText =
            getStringOrEmpty(R.string.common_state_holder_no_network_tip_text)
        errorData.assistBtnText =
            getStringOrEmpty(R.string.common_state_holder_refresh_str)


        // The refresh button calls the constructor's OnRetryListener, the same one retry() uses.
        errorData.assistClickAction = {
            onAssistRetry(this)
        }
        emptyView?.setEmptyData(errorData)
        emptyView?.setVisible(true)
        stateViewListener?.onError()
    }

    private fun getStateMarginTop() = defaultMarginTopLazy.value

    /**
     * A null id gives an empty string; a non-null id goes to Resources.getString, which throws
     * Resources.NotFoundException for an id with no string resource.
     */
    private fun getStringOrEmpty(strId: Int?) = if (strId != null) {
        mContext.resources.getString(strId)
    } else {
        ""
    }

    companion object {

        private fun getDefaultMarginTopRes(): Int =
            R.dimen.common_16.run { R.dimen.common_16 }

        // <editor-fold defaultstate="collapsed" desc="静态方法">

        /**
         * 跳转登录
         */
        private fun openLoginPage(holder: StateViewHolder) {
            holder.apply {
                mContext.openLogin()
            }
        }

        /**
         * 触发错误重试回调
         */
        private fun onAssistRetry(holder: StateViewHolder) {
            holder.apply {
                iOnRetryListener?.onRetry()
            }
        }

        /**
         * 触发登录按钮点击回调
         */
        private fun onAssistAction(config: StateViewConfig) {
            // onAssistAction and onMajorAction both run loginBtnClickAction; if it is null, the
            // button does nothing.
            config.apply {
                loginBtnClickAction?.invoke()
            }
        }

        /**
         * 触发登录按钮点击回调
         */
        private fun onMajorAction(config: StateViewConfig) {
            config.apply {
                loginBtnClickAction?.invoke()
            }
        }


        // </editor-fold>


    }

    /**
     * As a fun interface, it lets callers pass a lambda as the retry callback.
     */
    fun interface OnRetryListener {
        /**
         * 点击重试时触发这个回调
         */
        fun onRetry()
    }

    // </editor-fold>
}
