/*
 * Maps LOGIN to true and LOGOUT to false for the callback, and drops all other types. The State is
 * read on each emit, so the latest observer is the one called.
 */
package com.melrinex.vendor.channel.login

import androidx.compose.runtime.State
import app.login.event.LoginEventType
import kotlinx.coroutines.flow.FlowCollector

internal class LoginStateCollector(
    private val latestObserver: State<(Boolean) -> Unit>
) : FlowCollector<LoginEventType> {
    override suspend fun emit(value: LoginEventType) {
        when (value) {
            LoginEventType.LOGIN -> latestObserver.value.invoke(true)
            LoginEventType.LOGOUT -> latestObserver.value.invoke(false)
            else -> Unit
        }
    }
}
