/*
 * Industry tree node read by Gson, which accepts alternate keys for code and name; children holds
 * the next level. Data-class equality compares only id, code and name, not the var fields.
 */
package com.rallato.clientapp.container.global.home.channel.filter.industry.bean

import com.google.gson.annotations.SerializedName
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class Industry(
    val id: String? = null,
    @SerializedName(value = "industry_code", alternate = ["code", "industryCode"])
    val industry_code: String? = null,
    @SerializedName(value = "industry_name", alternate = ["name", "industryName"])
    val industry_name: String? = null,
) : IApiBean {

    var children: MutableList<Industry>? = null
    var series: String? = null
    var letter: Char? = null
    var isShow: Boolean = true
    var parentId: String? = null

}
