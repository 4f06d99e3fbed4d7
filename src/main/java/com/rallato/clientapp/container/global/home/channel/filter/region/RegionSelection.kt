/*
 * Holds a three-level province, city and district choice for a region filter in three sets: a
 * working selected set, a confirmed set and a previous set used for undo. The select methods and
 * matchDefaultRegion write the confirmed set. saveSnapshot moves the selected set into the
 * previous set and reloads selected from confirmed, and restoreSnapshot puts the previous set
 * back. A default region parsed by loadDefaultRegion is matched once against a province list;
 * until a province is matched, the id getters and getDisplayName fall back to the default region's
 * values.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region

import org.json.JSONObject
import app.region.model.City
import app.region.model.District
import app.region.model.Province

/**
 * **************************************************************
 * 模块名称：地区选择
 * **************************************************************
 */
class RegionSelection {
    // 上一次的选择，用于恢复
    private var prevProvince: Province? = null
    private var prevCity: City? = null
    private var prevDistrict: District? = null

    // 选中的
    var selectedProvince: Province? = null
        private set
    var selectedCity: City? = null
        private set
    var selectedDistrict: District? = null
        private set

    // 已确认的
    var confirmedProvince: Province? = null
        private set
    var confirmedCity: City? = null
        private set
    var confirmedDistrict: District? = null
        private set

    // 默认的地区
    private var defaultRegion: DefaultRegion? = null

    // 与默认地区匹配的省份
    private var matchedProvince: Province? = null

    /**
     * Clears the default region and the match so that the next matchDefaultRegion call runs again,
     * then wipes every set through clearAll.
     */
    fun reset() {
        defaultRegion = null
        matchedProvince = null

        clearAll()
    }

    /**
     * Copies the selected set into the confirmed set through the select methods. The province must
     * go first because selectProvince nulls the confirmed city and district, which the next two
     * calls then refill.
     */
    fun applySelection() {
        selectProvince(selectedProvince)
        selectCity(selectedCity)
        selectDistrict(selectedDistrict)
    }

    /**
     * Order matters: the previous set must take the selected values before selected is overwritten
     * with the confirmed ones.
     */
    fun saveSnapshot() {
        prevProvince = selectedProvince
        prevCity = selectedCity
        prevDistrict = selectedDistrict

        selectedProvince = confirmedProvince
        selectedCity = confirmedCity
        selectedDistrict = confirmedDistrict
    }

    /**
     * Until matchDefaultRegion has matched a province, the id comes from the default region, which
     * may itself be null; after a match it comes from the selected set.
     */
    fun getCityId(): String? {
        return if (matchedProvince == null) {
            // 使用默认地区
            defaultRegion?.cityId
        } else {
            selectedCity?.id
        }
    }

    /**
     * Returns the district-level id: the default region's countryId before a match, and the
     * selected district's id after.
     */
    fun getCountryId(): String? {
        return if (matchedProvince == null) {
            // 使用默认地区
            defaultRegion?.countryId
        } else {
            selectedDistrict?.id
        }
    }

    fun getProvinceId(): String? {
        return if (matchedProvince == null) {
            // 使用默认地区
            defaultRegion?.provinceId
        } else {
            selectedProvince?.id
        }
    }

    fun getDisplayName(): String? {
        var name: String? = null
        // Picks the most specific level with a non-empty id, so a district whose id is empty is
        // skipped in favour of the city.
        if (!selectedDistrict?.id.isNullOrEmpty()) {
            name = selectedDistrict?.name
        } else if (!selectedCity?.id.isNullOrEmpty()) {
            name = selectedCity?.name
        } else if (!selectedProvince?.id.isNullOrEmpty()) {
            name = selectedProvince?.name
        }
        // With nothing selected and no match yet, falls back to the default region's country name,
        // then its city, then its province; after a match the result stays null.
        if (name == null) {
            name = if (matchedProvince == null) {
                defaultRegion?.country ?: defaultRegion?.city ?: defaultRegion?.province
            } else {
                null
            }
        }
        return name
    }

    fun confirm() {
        confirmedProvince = selectedProvince
        confirmedCity = selectedCity
        confirmedDistrict = selectedDistrict
    }

    /**
     * Leaves the selected set empty. The confirmed set is nulled first, so saveSnapshot keeps the
     * old selection in the previous set and copies the nulls into selected.
     */
    fun clearAll() {
        confirmedCity = null
        confirmedDistrict = null
        confirmedProvince = null

        matchedProvince = null
        defaultRegion = null

        saveSnapshot()
    }

    fun restoreSnapshot() {
        selectedProvince = prevProvince
        selectedCity = prevCity
        selectedDistrict = prevDistrict
    }

    fun matchDefaultRegion(provinces: List<Province>) {
        // Runs at most once per match; reset or clearAll must null matchedProvince before it can
        // match again.
        if (matchedProvince != null) return
        val default = defaultRegion
        if (default != null) {
            // Each level is looked up by id only inside the level above it, so a default city id
            // is ignored when its province is not in the list.
            val filter = provinces.firstOrNull { it.id == default.provinceId }
            if (filter != null) {
                matchedProvince = filter
                selectProvince(filter)

                filter.cities?.firstOrNull { it.id == default.cityId }?.let {
                    selectCity(it)

                    it.districts?.firstOrNull { it1 -> it1.id == default.countryId }?.let {
                        selectDistrict(it)
                    }
                }
            }
            // A default whose province id is absent from the list falls back to the first
            // province, with no city or district chosen; the list is read by index without a size
            // check.
            if (matchedProvince == null) {
                // 未找到默认的地区, 选取第一个
                provinces[0].let {
                    matchedProvince = it
                    selectProvince(it)
                }
            }
        } else {
            // 未找到默认的地区, 选取第一个
            provinces[0].let {
                matchedProvince = it
                selectProvince(it)
            }
        }
        // Copies the confirmed match into the selected set, so the getters and getDisplayName see
        // it.
        saveSnapshot()
    }

    fun loadDefaultRegion(data: String?) {
        // A null string keeps any earlier default; malformed JSON makes JSONObject throw
        // JSONException.
        if (data == null) return
        val json = JSONObject(data)
        // Missing keys become null, while a missing positionType becomes 0.
        val province = json.optString("province", null)
        val provinceId = json.optString("provinceId", null)
        val city = json.optString("city", null)
        val cityId = json.optString("cityId", null)
        val country = json.optString("country", null)
        val countryId = json.optString("countryId", null)
        val positionType = json.optInt("positionType")
        defaultRegion = DefaultRegion(
            province,
            provinceId,
            city,
            cityId,
            country,
            countryId,
            positionType
        )
    }

    /**
     * Writes the confirmed set, not the selected one; choosing a city drops the confirmed
     * district.
     */
    fun selectCity(city: City?) {
        confirmedDistrict = null
        confirmedCity = city
    }

    fun selectDistrict(district: District?) {
        confirmedDistrict = district
    }

    fun selectProvince(province: Province?) {
        confirmedCity = null
        confirmedDistrict = null
        confirmedProvince = province
    }
}
