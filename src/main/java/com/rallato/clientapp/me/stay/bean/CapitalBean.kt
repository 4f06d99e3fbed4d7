/*
 * Company name, phone and username, all nullable. @Keep stops shrinking from removing or renaming
 * it.
 */
package com.rallato.clientapp.me.stay.bean

import androidx.annotation.Keep
import com.rallato.clientapp.common.common.api.bean.IApiBean

@Keep
data class CapitalBean(
    val companyName: String?,
    val phone: String?,
    val username: String?,
) : IApiBean
