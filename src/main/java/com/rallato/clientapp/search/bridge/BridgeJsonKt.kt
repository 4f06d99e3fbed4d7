/*
 * Turns an industry selection and a region selection into flat JSONObjects of codes and names.
 * Both builders walk down a hierarchy only while each upper level is present, so a gap drops
 * everything below it.
 */
package com.rallato.clientapp.search.bridge

import amount.padWithZeros
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionSelection
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustrySelector
import org.json.JSONObject

fun IndustrySelector.policyIndustryToJson(): JSONObject {
    val json = JSONObject()
    // A level ends the walk when it is null or its code is null or blank. This works because put
    // returns the object, so only a missing value reaches the return. For example, codes at levels
    // 0 and 1 with a blank level 2 yield only industryCode1 and industryCode2.
    levelList[0]?.industry_code?.takeIf { it.isNotBlank() }?.let {
        json.put("industryCode1", it.padWithZeros())
    } ?: return json
    levelList[1]?.industry_code?.takeIf { it.isNotBlank() }?.let {
        json.put("industryCode2", it.padWithZeros())
    } ?: return json
    levelList[2]?.industry_code?.takeIf { it.isNotBlank() }?.let {
        json.put("industryCode3", it.padWithZeros())
    } ?: return json
    levelList[3]?.industry_code?.takeIf { it.isNotBlank() }?.let {
        json.put("industryCode4", it.padWithZeros())
    } ?: return json
    return json
}
fun RegionSelection.regionToJson() = JSONObject().apply {
    // Because the blocks are nested, a city is written only under a non-blank province, and a
    // county only under a non-blank city.
    selectedProvince?.id?.takeIf { it.isNotBlank() }?.let { id ->
        put("provinceCode", id)
        put("provinceName", selectedProvince?.name)
        // city
        selectedCity?.id?.takeIf { it.isNotBlank() }?.let { cityId ->
            put("cityCode", cityId)
            put("cityName", selectedCity?.name)
            // district/county
            selectedDistrict?.id?.takeIf { it.isNotBlank() }?.let { districtId ->
                put("countyCode", districtId)
                put("countyName", selectedDistrict?.name)
            }
        }
    }
}
