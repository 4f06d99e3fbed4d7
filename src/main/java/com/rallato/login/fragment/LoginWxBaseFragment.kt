/*
 * Runs the WeChat sign-in step shared by login fragments. launchWeChatAuth starts the WeChat auth,
 * sets weChatProgress and shows loading, then passes the WeChat identity to
 * bindWeChatAccountWithQzd, which runs the view model's wxLogin flow. weChatProgress is the shared
 * state: its observer turns back-press handling on only while auth is pending. stopWeChatProgress
 * clears it after a back press, the resume timeout, a failed auth or the end of the login flow. An
 * auth result that arrives after progress was cleared is ignored.
 */
package com.rallato.login.fragment

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import app.auth.authWithWeChat
import app.config.LoginProvider
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.sensors.LoginType
import com.rallato.login.buildLoginBundle
import com.rallato.newlogin.LoginStepType
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import net.ApiException

/**
 * 微信登录抽象类
 */
abstract class LoginWxBaseFragment<V : View> : LoginBaseFragment<V> {

    /**
     * 微信加载进度
     */
    private var weChatProgress: Boolean by Delegates.observable(false) { _, oldVal, newVal ->
        if (oldVal != newVal) {
            // Back presses are intercepted only while auth is pending; setting the same value
            // again leaves the callback unchanged.
            backPressedCallback.isEnabled = newVal
        }
    }

    /**
     * Starts disabled. During a pending auth, the first back press disables it; under the new
     * login it only cancels the progress, otherwise the press is dispatched again so the next
     * callback handles it.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (isEnabled) {
                isEnabled = false
                if (useNewLogin()) {
                    stopWeChatProgress()
                } else {
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            } else {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    constructor() : super()

    constructor(@LayoutRes layout: Int) : super(layout)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered against this fragment's lifecycle, so the dispatcher drops the callback when
        // the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val progressTimeoutTask = Runnable {
        if (isVisible) {
            stopWeChatProgress()
        }
    }

    override fun onResume() {
        super.onResume()
        if (weChatProgress) {
            // Resuming while auth is still pending, for example when coming back from the WeChat
            // app, arms a 5000 ms timeout; authComplete removes it.
            handler.postDelayed(progressTimeoutTask, 5000)
        }
    }

    private fun stopWeChatProgress() {
        weChatProgress = false
        stopLoginLoading()
    }

    protected fun launchWeChatAuth() {
        val ctx = requireContext()
        ctx.authWithWeChat(
            authInit = {
                weChatProgress = true
                startLoginLoading()
            },
            authComplete = {
                if (!it) {
                    // A failed auth clears progress at once; a successful one keeps loading
                    // visible until the login flow completes.
                    stopWeChatProgress()
                }
                handler.removeCallbacks(progressTimeoutTask)
            },
            authSuccess = { unionId, snsUsername, headImageUrl, openId, accessToken ->
                if (weChatProgress)
                    bindWeChatAccountWithQzd(unionId, snsUsername, headImageUrl, openId, accessToken)
            }
        )
    }

    /**
     * 发送微信授权绑定请求
     */
    private fun bindWeChatAccountWithQzd(
        unionId: String,
        snsUsername: String,
        headImgUrl: String,
        openId: String,
        accessToken: String
    ) {
        if (!isAdded) return
        val account = LoginProvider.provider.getUserRealName2()

        val loginType = LoginType.ONE_KET_LOGIN
        val flow = loginViewModel.wxLogin(
            unionId, snsUsername, headImgUrl, openId, accessToken
        ).catch {
            // A 400 from wxLogin sends the user to phone binding with the current account and
            // unionId; catch consumes the error, so the flow completes normally afterwards.
            if (it is ApiException && it.code == 400) {
                loginViewModel.navigateTo(
                    LoginStepType.BIND_PHONE,
                    buildLoginBundle(account = account, unionId = unionId)
                )
            } else {
                showToastMsgActivity("授权失败")
            }
        }
        with(loginViewModel) {
            flow.formerLoginProcessFlow(loginType).handleCommonError(account, loginType)
        }.onCompletion {
            // Runs on success, error or cancellation, so loading ends with the request; launching
            // in the view lifecycle scope cancels the flow when the view goes away.
            stopWeChatProgress()
        }.launchIn(viewLifecycleScope)
    }
}
