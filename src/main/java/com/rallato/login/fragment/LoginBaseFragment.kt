package com.rallato.login.fragment

import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.util4.ToastUtils
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.login.LoginActivity
import com.rallato.login.viewmodel.LoginCommonViewModel
import event.ErrorEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import widget.loading.CenterLoadingDialog

/**
 * Base of the login steps. Every step shares the host activity's [LoginCommonViewModel], so the
 * navigation and error events of one step reach the host and the other steps.
 */
abstract class LoginBaseFragment<V : View> : SimpleFragment<V> {

    constructor() : super()

    constructor(@LayoutRes layout: Int) : super(layout)

    /**
     * The activity's login view model. LoginActivity creates it with the report parameters; a
     * step hosted elsewhere gets one without report parameters.
     */
    protected val loginViewModel: LoginCommonViewModel by activityViewModels {
        viewModelFactory { initializer { LoginCommonViewModel(emptyMap<String, String?>().withDefault { null }) } }
    }

    /** The step's view, the same as contentView. */
    protected val root: V
        get() = contentView

    private val loadingDialog by lazy { CenterLoadingDialog(requireActivity()) }

    override fun initListeners() {
        // Collected per view, so errors are shown only while the step is on screen.
        loginViewModel.getErrorFlow()
            .onEach { onErrorEvent(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingDialog.dismiss()
    }

    /**
     * A login request of any step failed. The error is shown as a toast when the request asked
     * for one; a step that shows errors itself overrides this.
     */
    open fun onErrorEvent(event: ErrorEvent) {
        if (event.showToast) {
            showToast(event.error.msg)
        }
    }

    /** Shows the loading state from the start of the request until it ends, however it ends. */
    protected fun <T> wrapRequestFlow(flow: Flow<T>): Flow<T> =
        flow.onStart { startLoginLoading() }.onCompletion { stopLoginLoading() }

    protected fun <T> Flow<T>.bindRequest(): Flow<T> = wrapRequestFlow(this)

    /**
     * A step shown over the one-key auth page also puts its view, the progress view, on that page,
     * which covers the host's dialog; other steps' views are already shown.
     */
    protected open fun startLoginLoading() {
        loadingDialog.showIfActive()
        attachToAuthPage()
        view?.visibility = View.VISIBLE
    }

    protected open fun stopLoginLoading() {
        loadingDialog.dismiss()
        detachFromAuthPage()
    }

    /** Adds the step's progress view to the one-key auth page; steps without one have none. */
    protected open fun attachToAuthPage() {}

    /** Takes the step's progress view off the one-key auth page again. */
    protected open fun detachFromAuthPage() {}

    /** Whether the step's view already sits in a parent, so it is not added a second time. */
    protected fun isViewAdded(): Boolean = view?.parent != null

    /** Whether the step runs in the login page; a back press then stops a running login there. */
    protected open fun useNewLogin(): Boolean = activity is LoginActivity

    protected fun showToast(msg: String) {
        ToastUtils.showShortToastIfNotEmpty(requireContext(), msg)
    }

    protected fun showToastMsgActivity(msg: String) {
        ToastUtils.showShortToastIfNotEmpty(requireActivity(), msg)
    }
}
