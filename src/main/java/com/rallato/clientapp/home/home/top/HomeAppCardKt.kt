/*
 * Opens home app cards and the AI chat app by passing the bean's cardLinkUrl to
 * QZDRouterSchemeParser.match2. When isLogin is 0, navigation is instead handed as a callback to
 * AppSessionHolder.requireLogin, together with a new tracking map from createTrackParams. Any
 * other isLogin value navigates at once.
 */
package com.rallato.clientapp.home.home.top

import android.content.Context
import android.util.ArrayMap
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.home.home.top.ai.AiChatApps
import app.config.LoginProvider as AppSessionHolder

/**
 * 打开应用卡片
 * @param functionName 功能名。用于拼接埋点参数。比如：APP首页-{功能名}-{卡片名}
 */
fun AppBean.openAppCard(context: Context, functionName: String, isHome: Boolean = true) {
    if (isLogin == 0) {
        // For example isHome true, functionName "AI应用" and cardName "X" give "APP首页-AI应用-X". With
        // isHome false the prefix is dropped, and a null cardName is written as null.
        val businessSource =
            "${if (isHome) "APP首页-" else ""}${functionName}-${cardName}"
        AppSessionHolder.requireLogin(context, createTrackParams(businessSource)) {
            navigateAppCard(context, this)
        }
    } else {
        navigateAppCard(context, this)
    }
}

/**
 * 打开AI对话应用
 */
fun AiChatApps.openAiChatApp(context: Context) {
    if (isLogin == 0) {
        val businessSource = "APP首页-AI应用-科创GPT"
        AppSessionHolder.requireLogin(context, createTrackParams(businessSource)) {
            navigateAiChat(context, this)
        }
    } else {
        navigateAiChat(context, this)
    }
}

private fun navigateAiChat(context: Context, appBean: AiChatApps) {
    QZDRouterSchemeParser.match2(context, appBean.cardLinkUrl, null)
}

private fun navigateAppCard(context: Context, appBean: AppBean) {
    QZDRouterSchemeParser.match2(context, appBean.cardLinkUrl, null)
}

private fun createTrackParams(businessSource: String): ArrayMap<String, String> {
    return ArrayMap<String, String>().apply {
        this["requirement_id"] = "539"
        this["track_sign"] = "ageneral.b2090.c4657.click.SC_LOGIN_EVENT"
        this["businessSource"] = businessSource
    }
}
