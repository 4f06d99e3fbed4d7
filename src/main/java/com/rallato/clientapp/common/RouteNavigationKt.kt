@file:JvmName("RouteNavigationKt")

package com.rallato.clientapp.common

import android.content.Context
import android.util.ArrayMap
import androidx.lifecycle.Lifecycle
import app.route.RouteBuilder
import app.router3.ResultCode
import com.google.gson.JsonElement
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.greendao.auth.CompanyNewAuthModel

fun openAuthCheck(context: Context, lifecycle: Lifecycle?, companyNewAuthModel: CompanyNewAuthModel?,
                          isHasPerssion: Boolean, title: String, companyHasAuthCallBack: (CompanyNewAuthModel) -> Unit) {
    RouteBuilder("qzd://app/identification/authCommonCheckAndSkip")
        .setContext(context)
        .putExtra("lifecycle", lifecycle)
        .putExtra("companyNewAuthModel", companyNewAuthModel)
        .putExtra("isHasPerssion", isHasPerssion)
        .putExtra("title", title)
        .startWithCallback {
            // A non-success code, null data or data of another type calls nothing.
            if (it.code == ResultCode.SUCCESS) {
                (it.data as? CompanyNewAuthModel)?.run {
                    companyHasAuthCallBack.invoke(this)
                }
            }
        }
}


fun openPreAuthCheck(context: Context, lifecycle: Lifecycle?, isHasPermission: Boolean,
                          title: String, companyPreAuthCallBack: () -> Unit, companyHasAuthCallBack: () -> Unit, businessSource: String? = null) {
    RouteBuilder("qzd://app/identification/authPreCommonCheckAndSkip")
        .setContext(context)
        .putExtra("lifecycle", lifecycle)
        .putExtra("isHasPermission", isHasPermission)
        .putExtra("title", title)
        .putExtra("businessSource", businessSource)
        .startWithCallback {
            if (it.code == ResultCode.SUCCESS) {
                // The result data chooses the callback: 0 calls companyPreAuthCallBack, any other
                // Int (for example 2) calls companyHasAuthCallBack, and null or a non-Int calls
                // neither.
                when (it.data as? Int) {
                    null -> {}
                    0 -> companyPreAuthCallBack.invoke()
                    else -> companyHasAuthCallBack.invoke()
                }
            }
        }
}

fun Context.openLogin(
    report: ArrayMap<String, String>? = null,
    isCleanData: Boolean? = null,
    isFinish: Boolean? = null
) {
    // Always sends isNeedClearAction as true; call openLoginWithOptions directly to send false.
    openLoginWithOptions(report, isCleanData, isFinish, true)
}

fun Context.openLoginWithOptions(
    report: ArrayMap<String, String>?,
    isCleanData: Boolean?,
    isFinish: Boolean?,
    isNeedClearAction: Boolean
) {
    RouteBuilder("qzd://app/login/login")
        .setContext(this)
        .apply {
            // Null options are skipped rather than put, so the login page receives no extra for
            // them, unlike isNeedClearAction, which is always sent.
            report?.let { putExtra("report", it) }
            isCleanData?.let { putExtra("isCleanData", it) }
            isFinish?.let { putExtra("isFinish", it) }
            putExtra("isNeedClearAction", isNeedClearAction) // 是否需要执行清理登录状态
        }
        .start()
}


fun Context.openSearchPage(
    resultPagePath: String, // 搜索结果页的路由地址，用于配置通用搜索页面
    searchKey: String?,
    realTimeSearch: Boolean = false,
    isAlterSoftWindow: Boolean = true,
    requestCode: Int = 0,
    firstTimedSearch: Boolean = false,
    customerCode: String? = null,
    containerPath: String = "/search/CommonSearch",  // 新版搜索页面，默认为搜索容器页面
    hintText: String = "", // 搜索框提示内容
    sourcePath: String? = null, //  从哪个路由地址跳转到的新搜索页面
    paramStr: String? = null, // 结果页的查询参数
    paramKey: String? = null, // 查询参数的类型，如 QZDAPP_SEARCH_BOSS
) {
    // Unlike openLoginWithOptions, every argument is put even when null.
    RouteBuilder("qzd://app/search/common")
        .setContext(this)
        .putExtra("resultPagePath", resultPagePath)
        .putExtra("searchKey", searchKey)
        .putExtra("realTimeSearch", realTimeSearch)
        .putExtra("isAlterSoftWindow", isAlterSoftWindow)
        .putExtra("requestCode", requestCode)
        .putExtra("firstTimedSearch", firstTimedSearch)
        .putExtra("customerCode", customerCode)
        .putExtra("containerPath", containerPath)
        .putExtra("hintText", hintText)
        .putExtra("sourcePath", sourcePath)
        .putExtra("paramStr", paramStr)
        .putExtra("paramKey", paramKey)
        .start()
}



fun openCustomerService(
    context: Context,
    param: CustomerH5Param = CustomerH5Param(),
    businessSource: String = param.businessCode,    // 入口
    sensorElement: JsonElement? = null,  // 神策事件带入
) {
    // businessSource defaults to the businessCode of the param actually used, whether passed in or
    // freshly constructed.
    RouteBuilder("qzd://app/qiyukefu/reqCustomerInfoAndSendMsg")
        .setContext(context)
        .putExtra("params", param)
        .putExtra("businessSource", businessSource)
        .putExtra("sensorElement", sensorElement)
        .start()
}
