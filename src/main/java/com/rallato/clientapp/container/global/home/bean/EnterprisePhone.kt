/*
 * Carries a nullable phone list, highlight text and color, app link and prompt, all defaulting to
 * null.
 */
package com.rallato.clientapp.container.global.home.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class EnterprisePhone(val phoneList: List<String>? = null, val highlight: String?=null , val highlightColor: String?=null , val appLinkUrl: String?=null, val prompt: String?=null) : IApiBean
