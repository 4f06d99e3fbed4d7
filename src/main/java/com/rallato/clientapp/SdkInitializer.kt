/*
 * In the main process only, links the crash-report user ID to login events and registers the
 * WeChat app ID read by AppMetaData. The observer is sticky, so a login state posted before
 * registerSdks runs is still delivered.
 */
package com.rallato.clientapp

import android.app.Application
import android.text.TextUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.tencent.bugly.crashreport.CrashReport
import app.deviceid.DeviceIdHelper
import app.config.LoginProvider
import app.meta.AppMetaData
import app.util4.isMainProcess
import wechat.WeChatManager

class SdkInitializer(private val application: Application) {

    fun registerSdks() {
        if (application.isMainProcess()) {
            // 登录后同步崩溃上报的用户 ID
            LiveEventBus.get<Any>("login_state").observeStickyForever {
                updateCrashUserId(it)
            }
            // 初始化第三方的微信SDK
            val wxAppId = AppMetaData.getMetaData(application, "com.wechat.app_id")
            WeChatManager.getInstance().getApi().registerApp(wxAppId)
        }
    }

    private fun updateCrashUserId(loginState: Any?) {
        // Anything but LoginState.LOGIN, including null, leaves the crash user ID untouched.
        if (loginState !is LoginState || loginState != LoginState.LOGIN) {
            return
        }
        val userLoginInfo = LoginProvider.provider
        var role = userLoginInfo.getUserRole()
        // Role fallback order: a non-empty session ID replaces the role. If the result is still
        // empty, the device ID is used, and failing that an empty string. For example, name "A",
        // an empty session ID and role "admin" give "A-admin". Errors are only printed.
        try {
            val name = userLoginInfo.getUserRealName()
            val sessionId = userLoginInfo.getSessionId()
            if (!TextUtils.isEmpty(sessionId)) {
                role = sessionId
            }
            if (TextUtils.isEmpty(role)) {
                role = DeviceIdHelper.getDeviceId(application)
            }
            if (TextUtils.isEmpty(role)) {
                role = ""
            }
            CrashReport.setUserId(application, "$name-$role")
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }
}
