/*
 * Starts login by forwarding the named defaults to the skipToLogin extension on Context.
 */
package com.rallato.newlogin

import android.content.Context
import android.util.ArrayMap

import com.rallato.login.skipToLogin

/**
 *@Description 登录跳转封装，具体登录实现还是走LoginRouter
 */
fun launchLogin(
    context: Context,
    reportParameterMap: ArrayMap<String, String>? = null,
    isCanFinish: Boolean = false,
    isNeedCleanData: Boolean = false,
    homeTabPosition: Int = -1,
    isNeedClearAction: Boolean = true
) {
    // The arguments are passed by position, so their order must match skipToLogin's parameters, or
    // the boolean flags get swapped.
    context.skipToLogin(
        isNeedClearAction,
        isNeedCleanData,
        isCanFinish,
        homeTabPosition,
        reportParameterMap
    )
}
