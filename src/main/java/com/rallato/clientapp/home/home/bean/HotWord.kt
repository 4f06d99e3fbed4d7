/*
 * API bean pairing a hot word with an app URL, both optional.
 */
package com.rallato.clientapp.home.home.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class HotWord(val hotWord: String? = null, val appUrl: String? = null) : IApiBean
