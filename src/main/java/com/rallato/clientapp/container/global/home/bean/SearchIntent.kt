/*
 * Carries one nullable appIntentCode for a search intent.
 */
package com.rallato.clientapp.container.global.home.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class SearchIntent(val appIntentCode: String?) : IApiBean
