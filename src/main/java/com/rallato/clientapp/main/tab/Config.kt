/*
 * Per-tab bean: normal and selected image strings, a title, an optional url and a code defaulting
 * to 0.
 */
package com.rallato.clientapp.main.tab

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class Config(
    val image: String,
    val selectedImage: String,
    val title: String,
    val url: String?,
    val code: Int = 0
) : IApiBean
