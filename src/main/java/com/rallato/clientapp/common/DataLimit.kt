/*
 * Holds fields named for app and PC totals and visitor totals, with a code and description.
 */
package com.rallato.clientapp.common

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class DataLimit(
    val appTotal: Int,
    val appVisitorTotal: Int,
    val code: String,
    val desc: String,
    val pcTotal: String,
    val pcVisitorTotal: String
):IApiBean
