/*
 * Every field is nullable and only typeLabel has a default, null. Because typeLabel comes before
 * word, positional calls must still pass it.
 */
package com.rallato.clientapp.container.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class SearchRecord(
    val code: String?,
    val expandVal1: String?,
    val expandVal2: String?,
    val expandVal3: String?,
    val historyCode: String?,
    val imgUrl: String?,
    val linkUrl: String?,
    val shortWord: String?,
    val type: Int?,
    val wid: String?,
    val typeLabel: String? = null,
    val word: String?
): IApiBean
