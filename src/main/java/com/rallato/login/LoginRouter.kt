/*
 * Builds the argument bundles for the login steps and starts LoginActivity with them. skipToLogin
 * and startLoginWithTab use the default SMS step and pass through startLoginWithNav to
 * startLoginActivity. startLoginActivity writes the extras that LoginActivity reads: the step
 * name, the bundle, the home tab position and the report parameters as JSON.
 */
package com.rallato.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import androidx.core.os.bundleOf
import app.config.LoginProvider
import app.config.LoginRedirect
import app.crypto.GsonHolder
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.sensors.LoginType
import com.rallato.newlogin.LoginStepType
import com.rallato.vendor.soslogin.bean.SSOTicketBean
import com.tencent.mars.xlog.Log
import nav.NavParam

fun buildDefaultNavParam(): NavParam {
    val account = LoginProvider.provider.getUserCodeValue()
    val navPath = LoginStepType.LOGIN_SMS_NO_ACCOUNT
    // A blank stored account, such as "" or "  ", leaves the step without arguments. Otherwise
    // only the account goes through buildLoginBundle.
    val bundle = if (account.isBlank()) null else buildLoginBundle(account)
    return NavParam(navPath, bundle)
}

fun buildSsoBundle(
    account: String,
    ssoTicketBean: SSOTicketBean?,
    isNeed2Complete: Boolean,
    loginMode: LoginType
): Bundle {
    return bundleOf(
        "account" to account,
        "ssoTicketBean" to ssoTicketBean,
        "isNeed2Complete" to isNeed2Complete,
        "loginMode" to loginMode.ordinal
    )
}

fun buildTicketBundle(
    account: String,
    ticket: String,
    loginMode: Int?
): Bundle {
    return bundleOf(
        "account" to account,
        "ticket" to ticket,
        "loginMode" to loginMode
    )
}


fun buildLoginBundle(
    account: String,
    password: String? = null,
    smsCode: String? = null,
    unionId: String? = null
): Bundle {
    return bundleOf(
        "account" to account,
        "password" to password,
        "smsCode" to smsCode,
        "unionId" to unionId
    )
}

fun buildSmsValidateBundle(
    account: String,
    needSendSms: Boolean = false,
    smsValidateType: Int,
    isFromLogin: Boolean = true
): Bundle {
    return bundleOf(
        "account" to account,
        "smsValidateType" to smsValidateType,
        "needSendSms" to needSendSms,
        "isFromLogin" to isFromLogin
    )
}

fun Context.startLoginWithTab(
    homeTabPosition: Int,
    reportParameterMap: ArrayMap<String, String>?
) {
    val navParam = buildDefaultNavParam()
    startLoginWithNav(navParam, homeTabPosition, reportParameterMap)
}



fun Context.startLoginWithNav(
    navParam: NavParam,
    homeTabPosition: Int,
    reportParameterMap: ArrayMap<String, String>?
) {
    startLoginActivity(
        navParam.path,
        navParam.bundle,
        homeTabPosition,
        reportParameterMap,
    )
}

fun Context.startLoginActivity(
    loginPath: LoginStepType,
    bundle: Bundle?,
    homeTabPosition: Int,
    reportParameterMap: ArrayMap<String, String>?
) {
    val intent = Intent(this@startLoginActivity, LoginActivity::class.java)
    // The step is stored as its enum name so that parseLoginPath can restore it with valueOf.
    intent.putExtra("resultPagePath", loginPath.name)
    intent.putExtra("paramsBundle", bundle)
    intent.putExtra("homeTabPosition", homeTabPosition)
    // Without a map, the extra is left out entirely.
    reportParameterMap?.let {
        val reportParameterMapString = GsonHolder.toJson(it)
        intent.putExtra("reportParameterMap", reportParameterMapString)
    }
    if (this !is Activity) {
        // 非 Activity 的 Context 启动页面需要新的任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

fun Context.skipToLogin(
    isNeedClearAction: Boolean,
    isNeedCleanData: Boolean,
    need2FinishCurrentUi: Boolean,
    homeTabPosition: Int,
    reportParameterMap: ArrayMap<String, String>?
) {
    Log.d(
        "LoginRouter",
        "newSkip2Login isNeedClearAction:$isNeedClearAction, isNeedCleanData:$isNeedCleanData, need2FinishCurrentUi:$need2FinishCurrentUi"
    )
    // Pending redirect actions are reset and the user is marked logged out before the login screen
    // starts. The current screen is finished only after the start call, and only when this context
    // is an Activity.
    if (isNeedClearAction) {
        LoginRedirect.reset()
    }
    val session = LoginProvider.provider
    if (isNeedCleanData) {
        session.setUserState(LoginState.LOGIN_OUT)
    }
    startLoginWithTab(homeTabPosition, reportParameterMap)
    if (need2FinishCurrentUi && this is Activity) {
        finish()
    }
}
