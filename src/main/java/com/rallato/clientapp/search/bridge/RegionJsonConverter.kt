/*
 * Converts a region selection to filter JSON and that JSON to a region-id string.
 */
package com.rallato.clientapp.search.bridge

import com.rallato.clientapp.container.global.home.channel.filter.region.RegionSelection
import org.json.JSONObject

/** The patent region filter's JSON, called as RegionJsonConverter.regionToJson(region). */
object RegionJsonConverter {

/**
 * Each level is written only when its parent level was written. For example, with a province id
 * "11" and a blank city id, only provCode and provName are set and the district is skipped.
 */
fun regionToJson(region: RegionSelection): JSONObject = JSONObject().also { json -> with(region) {
    selectedProvince
        ?.id
        ?.takeIf { it.isNotBlank() }
        ?.let {
            json.put("provCode", it)
            json.put("provName", selectedProvince?.name)
            selectedCity
                ?.id
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    json.put("cityCode", it)
                    json.put("cityName", selectedCity?.name)
                    selectedDistrict
                        ?.id
                        ?.takeIf { it.isNotBlank() }
                        ?.let {
                            json.put("countyCode", it)
                            json.put("countyName", selectedDistrict?.name)
                        }
                }
        }
} }

/**
 * optString yields "" for absent keys, so all three ids are always present. The countyCode value
 * is stored under countryId.
 */
fun toRegionIds(json: JSONObject) = JSONObject()
    .also {
        it.put("provinceId", json.optString("provCode"))
        it.put("cityId", json.optString("cityCode"))
        it.put("countryId", json.optString("countyCode"))
    }.toString()
}
