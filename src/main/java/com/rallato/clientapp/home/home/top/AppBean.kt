/*
 * Holds one card's display, link and copy fields. isLogin defaults to 0, and isExposure is
 * declared in the body, so equals, hashCode and copy ignore it.
 */
package com.rallato.clientapp.home.home.top

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class AppBean(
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
    val labelType: Int? = null
) : IApiBean {

    var isExposure: Boolean = false
}
