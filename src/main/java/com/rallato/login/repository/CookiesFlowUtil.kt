/*
 * Turns a raw login response into a saved LoginUserModel. handleLoginCookie first rebuilds the
 * response body as JSON, adding the response's set-cookie header values under setCookies. It then
 * parses that text through asSafeFlow into a wrapper bean and copies the cookies onto the nested
 * user model. Finally it unwraps the user and saves it through LoginUserStore before emitting it.
 */
package com.rallato.login.repository

import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.greendao.login.LoginUserModel
import com.rallato.newlogin.helper.LoginUserStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onEach
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

private class LoginCookieSetFlow(private val flow: Flow<Response<String>>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        return flow.collect(LoginCookieSetCollector(collector))
    }
}

private class LoginCookieSetCollector(private val collector: FlowCollector<String>) :
    FlowCollector<Response<String>> {
    override suspend fun emit(value: Response<String>) {
        val jsonArray = JSONArray()
        // Every set-cookie header value is collected, and OkHttp matches header names without
        // regard to case. For example, two Set-Cookie headers become a two-element array.
        value.raw().headers("set-cookie").forEach { jsonArray.put(it) }
        // put replaces any setCookies key already present in the body.
        val json = JSONObject(value.body() ?: "").put("setCookies", jsonArray).toString()
        collector.emit(json)
    }

}

private class LoginCookieUserFlow(private val flow: Flow<LoginUserModelWrapperBean>) :
    Flow<LoginUserModel> {
    override suspend fun collect(collector: FlowCollector<LoginUserModel>) {
        return flow.collect(LoginUserFlowCollector(collector))
    }
}

private class LoginUserFlowCollector(private val collector: FlowCollector<LoginUserModel>) :
    FlowCollector<LoginUserModelWrapperBean> {
    override suspend fun emit(value: LoginUserModelWrapperBean) {
        collector.emit(value.data)
    }
}

private fun Flow<LoginUserModelWrapperBean>.loginCookieUser(): Flow<LoginUserModel> {
    return LoginCookieUserFlow(this)
}

private fun Flow<Response<String>>.loginCookieSet(): Flow<String> {
    return LoginCookieSetFlow(this)
}

/**
 * 保存用户登录的信息
 */
fun Flow<Response<String>>.handleLoginCookie(): Flow<LoginUserModel> {
    return loginCookieSet()
        .asSafeFlow<LoginUserModelWrapperBean>().onEach {
            // The cookies are moved from the wrapper onto the nested user, so they are stored
            // along with it.
            it.data.setCookies = it.setCookies
        }
        .loginCookieUser()
        .onEach { LoginUserStore.saveLoginUser(it) }
}
