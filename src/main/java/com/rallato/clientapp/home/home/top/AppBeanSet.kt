/*
 * Holds one card group's header fields plus its nested AppBean cards. isLogin defaults to 0 and
 * list defaults to null.
 */
package com.rallato.clientapp.home.home.top

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class AppBeanSet(
    val cardBackgroundImg: String?,
    val cardCode: String?,
    val cardIcon: String?,
    val cardLinkUrl: String?,
    val cardName: String?,
    val cardScCode: String?,
    val isLogin: Int = 0,
    val copywrite1: String?,
    val list: List<AppBean>? = null
) : IApiBean
