package com.rallato.clientapp.home.recommend

import org.json.JSONObject

/**
 * The filter of the enterprise observation platform (the region map card): the query sent for the
 * map, and the address and industry names its filter buttons show. The state last drawn
 * successfully is kept so a failed region can be rolled back to it.
 */
class MapParams {

    private var params = JSONObject()
    private var address = "全国"
    private var industry = "全部行业"

    private var shownParams = JSONObject()
    private var shownAddress = address
    private var shownIndustry = industry

    /** The query as JSON text, handed to the bridge's region dialog. */
    fun paramsJson(): String = params.toString()

    fun applyParams(block: (JSONObject) -> Unit) {
        block(params)
        // What the page starts with is also what a failure falls back to.
        shownParams = copy(params)
    }

    fun setAddress(name: String) {
        address = name
        shownAddress = name
    }

    fun setIndustry(name: String) {
        industry = name
        shownIndustry = name
    }

    /** A region chosen in the dialog or on the map; the address keys it carries replace the old ones. */
    fun updateAddress(json: JSONObject, name: String) {
        ADDRESS_KEYS.forEach { params.remove(it) }
        json.keys().forEach { params.put(it, json.opt(it)) }
        params.put("isSelectAddress", true)
        address = name
    }

    fun updateIndustry(json: JSONObject, name: String) {
        INDUSTRY_KEYS.forEach { params.remove(it) }
        json.keys().forEach { params.put(it, json.opt(it)) }
        params.put("isSelectIndustry", true)
        industry = name
    }

    /** A copy of the query for one map request; the card takes its one-off flags off its own copy. */
    fun regionParams(): JSONObject = copy(params)

    /** The map for the current filter was drawn: its one-off flags go and it becomes the fallback. */
    fun clearFilters() {
        FLAG_KEYS.forEach { params.remove(it) }
        shownParams = copy(params)
        shownAddress = address
        shownIndustry = industry
    }

    /** Back to the filter of the last map drawn. */
    fun reset() {
        params = copy(shownParams)
        address = shownAddress
        industry = shownIndustry
    }

    fun addressText(): String = address

    fun industryText(): String = industry

    fun tipContent(): String = "暂不支持查看${address}的地图，已为您切换回${shownAddress}"

    private fun copy(from: JSONObject): JSONObject = JSONObject(from.toString())

    private companion object {
        val ADDRESS_KEYS = listOf("provinceCode", "provinceName", "cityCode", "cityName", "countyCode", "countyName", "distCode", "distName")
        val INDUSTRY_KEYS = listOf("industryCode1", "industryName1", "industry_code_2", "industry_name_2")
        val FLAG_KEYS = listOf("isSelectAddress", "isSelectIndustry", "isClickMap")
    }
}
