/*
 * Turns the current address and industry selections into JSON request parameters and includes only
 * the levels that are actually chosen. Each builder returns null when its top level has no
 * non-empty id or code, so the caller can leave that parameter out. Otherwise it walks down the
 * hierarchy and stops at the first missing or empty level, so a deeper level is never written
 * without all of its parents.
 */
package com.quararo.search.content.channel.content.policy

import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * 地址参数（只带已选层级）
 * 规则：
 * - 只选 Province：仅省
 * - 只选 Province+City：省+市
 * - 只选 Province+City+District：省+市+区
 */
fun AddressSelectionState.buildAddressJson(): JsonObject? {

    // Returning null here keeps the builder below from ever producing an empty object.
    if (getSelectedProvince()?.id.isNullOrEmpty()) return null

    return buildJsonObject {
        if (getSelectedProvince()?.id?.isNotEmpty() == true) {
            put("provinceCode", getSelectedProvince()?.id)
            // The name is not checked, so a null name is written as JSON null beside a valid code.
            put("provinceName", getSelectedProvince()?.name)

            // A district is only reached through a non-empty city. For example, province "11", no
            // city and district "5" yields only provinceCode and provinceName.
            if (getSelectedCity()?.id?.isNotEmpty() == true) {
                put("cityCode", getSelectedCity()?.id)
                put("cityName", getSelectedCity()?.name)

                if (getSelectedDistrict()?.id?.isNotEmpty() == true) {
                    // The district is sent under the county keys.
                    put("countyCode", getSelectedDistrict()?.id)
                    put("countyName", getSelectedDistrict()?.name)
                }
            }
        }
    }
}

/**
 * 行业参数（只带已选层级）
 * 规则与地址一致：没选的不传
 */
fun IndustryVM.buildIndustryJson(): JsonObject? {
    // This follows the same null rule as the address builder.
    if (this.savedLevel1?.industry_code.isNullOrEmpty()) return null
    return buildJsonObject {
        savedLevel1?.industry_code?.let { code1 ->
            if (code1.isNotEmpty()) {
                // Each level is sent as a one-element array, for example industryCode1: ["A"].
                putJsonArray("industryCode1") {
                    add(code1)
                }
                savedLevel2?.industry_code?.let { code2 ->
                    if (code2.isNotEmpty()) {
                        putJsonArray("industryCode2") { add(code2) }
                        savedLevel3?.industry_code?.let { code3 ->
                            if (code3.isNotEmpty()) {
                                putJsonArray("industryCode3") { add(code3) }
                                // Level four appears only when levels one to three are all
                                // non-empty.
                                savedLevel4?.industry_code?.let { code4 ->
                                    if (code4.isNotEmpty()) {
                                        putJsonArray("industryCode4") { add(code4) }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
