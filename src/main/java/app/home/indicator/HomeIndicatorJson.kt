/*
 * Two extensions on AppHomePage serialize its industry and region fields into a JSON string. Both
 * always write the four industry entries first. If enterpriseRegionVO is null or empty, both copy
 * regionVO as it is. Otherwise they build the region from the enterprise data. toRegionJson merges
 * one value per level, preferring func over address, while toRegionJsonDual writes both sets under
 * separate keys. In both, positionType always comes from regionVO.
 */
package app.home.indicator

import com.rallato.clientapp.home.home.indicator.AppHomePage
import com.rallato.clientapp.home.home.indicator.EnterpriseRegionVO
import com.rallato.clientapp.home.home.indicator.Region

import org.json.JSONObject

/**
 * 将 AppHomePage 中的区域信息转换为 JSON
 */
fun AppHomePage.toRegionJson(): String {
    // With org.json, putting a null value removes the key, so any null field is left out of the
    // output rather than written as null.
    val json = JSONObject()
    json.put("industry_code_1", industry_code_1)
    json.put("industry_name_1", industry_name_1)
    json.put("industry_code_2", industry_code_2)
    json.put("industry_name_2", industry_name_2)

    // If both enterpriseRegionVO and regionVO are null, the result holds only the industry keys.
    if (enterpriseRegionVO == null || enterpriseRegionVO.isEmpty()) {
        // 使用 regionVO
        regionVO?.let {
            json.put("province", it.province)
            json.put("provinceId", it.provinceId)
            json.put("city", it.city)
            json.put("cityId", it.cityId)
            json.put("country", it.country)
            json.put("countryId", it.countryId)
            json.put("positionType", it.positionType)
        }
    } else {
        // 使用 enterpriseRegionVO，优先取 func_xxx，否则取 address_xxx
        enterpriseRegionVO?.let { ep ->
            // 省份
            if (ep.func_prov_code.isNullOrEmpty()) {
                json.put("province", ep.address_name_prov)
                json.put("provinceId", ep.address_code_prov)
            } else {
                // The choice is made on the code only, so a present func code with a null func
                // name writes the id and omits the name.
                json.put("province", ep.func_prov_name)
                json.put("provinceId", ep.func_prov_code)
            }
            // 城市
            if (ep.func_city_code.isNullOrEmpty()) {
                json.put("city", ep.address_name_city)
                json.put("cityId", ep.address_code_city)
            } else {
                json.put("city", ep.func_city_name)
                json.put("cityId", ep.func_city_code)
            }
            // 国家（区县）
            if (ep.func_code.isNullOrEmpty()) {
                json.put("country", ep.address_name_dist)
                json.put("countryId", ep.address_code_dist)
            } else {
                json.put("country", ep.func_name)
                json.put("countryId", ep.func_code)
            }
            // positionType 从 regionVO 取
            regionVO?.let { json.put("positionType", it.positionType) }
        }
    }
    return json.toString()
}

/**
 * 双份区域信息 JSON（同时传递 address_xxx 和 func_xxx）
 */
fun AppHomePage.toRegionJsonDual(): String {
    // Same industry and fallback handling as toRegionJson. The difference is that, with enterprise
    // data, both address and func values are sent instead of one merged set.
    val json = JSONObject()
    json.put("industry_code_1", industry_code_1)
    json.put("industry_name_1", industry_name_1)
    json.put("industry_code_2", industry_code_2)
    json.put("industry_name_2", industry_name_2)

    if (enterpriseRegionVO == null || enterpriseRegionVO.isEmpty()) {
        regionVO?.let {
            json.put("province", it.province)
            json.put("provinceId", it.provinceId)
            json.put("city", it.city)
            json.put("cityId", it.cityId)
            json.put("country", it.country)
            json.put("countryId", it.countryId)
            json.put("positionType", it.positionType)
        }
    } else {
        // There is no per-level choice here: address values always go under the plain keys and
        // func values under the underscore-suffixed keys, whether or not either is empty.
        enterpriseRegionVO?.let { ep ->
            // address_xxx 字段（使用第一组）
            json.put("province", ep.address_name_prov)
            json.put("provinceId", ep.address_code_prov)
            json.put("city", ep.address_name_city)
            json.put("cityId", ep.address_code_city)
            json.put("country", ep.address_name_dist)
            json.put("countryId", ep.address_code_dist)
            // As in toRegionJson, positionType is written only when regionVO is present.
            regionVO?.let { json.put("positionType", it.positionType) }
            // func_xxx 字段（使用后缀 _）
            json.put("province_", ep.func_prov_name)
            json.put("provinceId_", ep.func_prov_code)
            json.put("city_", ep.func_city_name)
            json.put("cityId_", ep.func_city_code)
            json.put("country_", ep.func_name)
            json.put("countryId_", ep.func_code)
        }
    }
    return json.toString()
}
