/*
 * Wraps the app-level login provider in a singleton that pushes login changes to Compose and Flow
 * consumers. Values posted under "login_state" on LiveEventBus are mapped to LoginEventType and
 * emitted on a shared flow. LOGIN and LOGIN_OUT also refresh a Compose State from the app
 * provider's current logged-in flag. Queries and login requests go straight to AppLoginProvider.
 */
package com.melrinex.vendor.channel.login

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import app.login.event.LoginEventType
import app.config.LoginProvider as AppLoginProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * 登录状态提供者实现（单例）
 */
internal object LoginProviderImpl : LoginProvider {

    /**
     * There is no replay, so a new collector sees only later events. The single buffer slot lets
     * tryEmit succeed from a non-suspending callback, but an event is dropped if a slow collector
     * leaves that slot full.
     */
    private val loginStateFlow = MutableSharedFlow<LoginEventType>(
        replay = 0,
        extraBufferCapacity = 1
    )

    private val loggedInState = mutableStateOf(isLoggedIn())

    /**
     * This block comes after both fields, so they are initialized before a sticky event reaches
     * handleLoginEvent, even one delivered at registration.
     */
    init {
        // 监听登录事件
        LiveEventBus.get<Any>("login_state").observeStickyForever { event ->
            handleLoginEvent(event)
        }
    }

    private fun handleLoginEvent(event: Any?) {
        // Any non-null value that is not a LoginState makes this cast throw, and null is ignored.
        when (event as LoginState?) {
            LoginState.LOGIN -> {
                loggedInState.value = isLoggedIn()
                loginStateFlow.tryEmit(LoginEventType.LOGIN)
            }
            LoginState.LOGIN_OUT -> {
                loggedInState.value = isLoggedIn()
                loginStateFlow.tryEmit(LoginEventType.LOGOUT)
            }
            // These states only emit an event, so loggedInState keeps its previous value.
            LoginState.VIRTUAL_LOGIN -> {
                loginStateFlow.tryEmit(LoginEventType.VIRTUAL_LOGIN)
            }
            LoginState.LOGIN_END -> {
                loginStateFlow.tryEmit(LoginEventType.LOGIN_END)
            }
            LoginState.LOGIN_CANCEL -> {
                loginStateFlow.tryEmit(LoginEventType.LOGIN_CANCEL)
            }
            // 其他状态忽略（不发出事件）
            LoginState.LOGIN_PRE_OUT, LoginState.LOGIN_NULL, LoginState.ROLE_INFO_UPDATE -> {
                // no-op
            }
            null -> {}
        }
    }

    override fun getUserId(): Long? = AppLoginProvider.provider.getUserId()

    override fun isLoggedIn(): Boolean = AppLoginProvider.isLoggedIn

    override fun getLoginState(): State<Boolean> = loggedInState

    override fun isCompanyBound(): Boolean {
        val helper = AppLoginProvider
        if (!helper.isLoggedIn) {
            return false
        }
        // For example, a logged-in user with an empty company ID but a non-empty real name counts
        // as bound.
        return helper.provider.getCompanyId().isNotEmpty() || helper.provider.getUserRealName().isNotEmpty()
    }

    override fun getLoginStateFlow(): SharedFlow<LoginEventType> = loginStateFlow

    override fun doLoginAction(context: Context, businessSource: String, afterLoginAction: (() -> Unit)?) {
        AppLoginProvider.requireLoginWithSource(context, businessSource, afterLoginAction)
    }

    override fun doLoginAction(
        context: Context,
        reportParameterMap: Map<String, String>?,
        afterLoginAction: (() -> Unit)?
    ) {
        AppLoginProvider.requireLogin(context, reportParameterMap?.toArrayMap(), afterLoginAction)
    }

    override fun getIdentifier(): String = AppLoginProvider.provider.getIdentifier()
}
