/*
 * API bean for the AI chat entry, holding a card link, display fields and optional nested AppBean
 * cards. isLogin defaults to 0, which openAiChatApp treats as needing login first.
 */
package com.rallato.clientapp.home.home.top.ai

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.home.home.top.AppBean

data class AiChatApps(
    val homeCardModels: List<AppBean>? = null,
    val cardBackgroundImg: String?,
    val cardCode: String?,
    val cardIcon: String?,
    val cardJumpType: Int?,
    val cardLinkUrl: String?,
    val cardName: String?,
    val cardScCode: String?,
    val copywrite1: String?,
    val copywrite2: String?,
    val copywrite3: String?,
    val id: Int?,
    val isLogin: Int = 0,
    val labelType: Int?
) : IApiBean
