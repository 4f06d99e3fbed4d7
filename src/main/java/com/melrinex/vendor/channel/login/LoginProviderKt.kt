/*
 * Provides helpers on top of getProvider(). runWhenLoggedIn either runs the callback at once or
 * passes it to a login request as the after-login action. observeLoginState collects the
 * provider's event flow inside a composable.
 */
package com.melrinex.vendor.channel.login

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/**
 * 安全执行业务逻辑：已登录直接执行；未登录触发登录，登录成功后再执行 - 带业务来源版本
 */
fun runWhenLoggedIn(businessSource: String, context: Context, onClick: () -> Unit) {
    if (getProvider().isLoggedIn()) {
        onClick()
        return
    }
    getProvider().doLoginAction(context, businessSource) { onClick() }
}

/**
 * 组合式订阅登录态变化
 * @param observer 登录状态变化回调，参数为true表示登录，false表示登出
 */
@Composable
fun observeLoginState(observer: (Boolean) -> Unit) {
    val loginState = remember { getProvider().getLoginStateFlow() }
    val latestObserver = rememberUpdatedState(observer)
    // Keyed on Unit, the collection starts once and lasts while the composable stays in
    // composition. rememberUpdatedState lets a new observer lambda take effect without restarting
    // it.
    LaunchedEffect(Unit) {
        loginState.collect(LoginStateCollector(latestObserver))
    }
}
