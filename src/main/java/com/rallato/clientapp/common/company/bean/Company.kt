/*
 * Holds one company record as nullable strings that default to null, and can be passed between
 * Android components as a Parcelable.
 */
package com.rallato.clientapp.common.company.bean

import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.IApiBean
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class Company(
    val currency_unit: String? = null,
    val eid: String? = null,
    val group_id: String? = null,
    val group_name: String? = null,
    val id: String? = null,
    val name: String? = null,
    val name_short: String? = null,
    val oper_name: String? = null,
    val used_name: String? = null,
    val logo_url: String? = null,
    val credit_no: String? = null /* 统一信用代码 */
) : IApiBean, Parcelable {
    /**
     * Not written to the parcel, so a copy read back from a Parcel has this set to null.
     */
    @IgnoredOnParcel
    var text: CharSequence? = null
}
