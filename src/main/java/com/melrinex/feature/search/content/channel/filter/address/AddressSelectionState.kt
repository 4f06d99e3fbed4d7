/*
 * Keeps a province, city and district pick, or a hot-city shortcut, in two layers. One layer is
 * Compose state that the picker edits live; the other is committed fields read by getSelected* and
 * by the summary. The select methods touch only the live layer. syncSelection copies live into
 * committed and recomputes summary and hasSelection, while restoreSelection rebuilds live from
 * committed and drops uncommitted edits.
 */
package com.melrinex.feature.search.content.channel.filter.address

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.quararo.search.content.channel.filter.address.mvvm.City
import com.quararo.search.content.channel.filter.address.mvvm.District
import com.quararo.search.content.channel.filter.address.mvvm.HotCity
import com.quararo.search.content.channel.filter.address.mvvm.Province

/**
 * At level 3 the pick goes down to districts. At level 2 selectCity reports completion without
 * offering districts.
 */
class AddressSelectionState(private val level: Int = 3) {
    private var selectedProvince: Province? = null
    private var selectedHotCity: HotCity? = null
    private var selectedDistrict: District? = null
    private var selectedCity: City? = null

    /**
     * The live province starts as a placeholder with an empty id, which isProvinceSelected and
     * getDisplayName treat as no selection.
     */
    private val provinceState = mutableStateOf<Province?>(Province("", "全国"))
    private val cityState = mutableStateOf<City?>(null)
    private val districtState = mutableStateOf<District?>(null)
    private val hotCityState = mutableStateOf<HotCity?>(null)

    private val cityListState = mutableStateOf<List<City>>(emptyList())
    private val districtListState = mutableStateOf<List<District>>(emptyList())

    private var hasSelectionState = mutableStateOf(false)
    private var summaryState = mutableStateOf("全国")

    private fun isProvinceSelected() = !selectedProvince?.id.isNullOrEmpty()
    private fun setProvinceState(province: Province?) {
        provinceState.value = province
    }

    private fun setCityState(city: City?) {
        cityState.value = city
    }

    private fun setDistrictState(district: District?) {
        districtState.value = district
    }

    /**
     * Puts the placeholder province back and clears the other live and committed values, then
     * commits, so summary shows the default label and hasSelection is false.
     */
    fun reset() {
        setHotCityState(null)
        setProvinceState(Province("", "全国"))
        setCityState(null)
        setDistrictState(null)
        selectedHotCity = null
        selectedProvince = null
        selectedCity = null
        selectedDistrict = null
        cityListState.value = emptyList()
        districtListState.value = emptyList()
        syncSelection()
    }

    /**
     * Returns true when the pick is complete, and false when the city is unchanged or its
     * districts still need a choice. For example, at level 3 a city whose sub holds one district
     * selects that district and returns true, since the district was just cleared. A null or empty
     * sub also returns true.
     */
    fun selectCity(city: City): Boolean {
        if (getCityState() == city) {
            return false
        }
        setCityState(city)
        setDistrictState(null)
        if (level == 2) {
            return true
        } else {
            city.sub?.let { sub ->
                if (sub.isEmpty()) {
                    return true
                }
                // 只有一个下级时直接选中
                if (sub.size == 1) {
                    districtListState.value = emptyList()
                    return selectDistrict(sub[0])
                }
                districtListState.value = sub
            } ?: return true
            return false
        }
    }

    fun selectDistrict(data: District): Boolean {
        return if (getDistrictState() == data) {
            false
        } else {
            setDistrictState(data)
            true
        }
    }

    /**
     * Nulls the live province rather than restoring the placeholder, and empties both lists so the
     * lower tiers show nothing.
     */
    fun selectHotCity(hotCity: HotCity) {
        setHotCityState(hotCity)
        setProvinceState(null)
        setCityState(null)
        setDistrictState(null)
        cityListState.value = emptyList()
        districtListState.value = emptyList()
    }

    /**
     * The hot city is cleared before the equality check, so picking the same province again still
     * drops a hot-city pick yet returns false. A province with one city, whose sub holds one
     * district, cascades through selectCity and returns true in a single call.
     */
    fun selectProvince(province: Province): Boolean {
        setHotCityState(null)
        if (getProvinceState() == province) {
            return false
        }

        setProvinceState(province)
        setCityState(null)
        setDistrictState(null)
        cityListState.value = emptyList()
        districtListState.value = emptyList()
        province.sub?.let { sub ->
            if (sub.isEmpty()) {
                return true
            }
            // 只有一个下级时直接选中
            if (sub.size == 1) {
                cityListState.value = emptyList()
                return selectCity(sub[0])
            }
            cityListState.value = sub
            districtListState.value = emptyList()
            return false
        } ?: return true
    }

    /**
     * Commits the live state. A hot city supplies province and city and clears the
     * selectedDistrict.
     */
    fun syncSelection() {
        getHotCityState()?.also {
            selectedProvince = it.province
            selectedCity = it.city
            selectedDistrict = null
            selectedHotCity = getHotCityState()
        } ?: also {
            selectedHotCity = null
            selectedProvince = getProvinceState()
            selectedCity = getCityState()
            selectedDistrict = getDistrictState()
        }
        // hasSelection follows only the committed province id, so a hot city counts only when its
        // province has a non-empty id.
        hasSelectionState.value = isProvinceSelected()
        summaryState.value = getDisplayName()
    }

    fun getCityState(): City? = cityState.value

    fun getDistrictState(): District? = districtState.value

    fun getHotCityState(): HotCity? = hotCityState.value

    fun getProvinceState(): Province? = provinceState.value

    fun getCityListState(): MutableState<List<City>> = cityListState

    fun getDistrictListState(): MutableState<List<District>> = districtListState

    fun getSelectedCity(): City? = selectedCity

    fun getSelectedDistrict(): District? = selectedDistrict

    fun getSelectedProvince(): Province? = selectedProvince

    fun getSummaryState(): MutableState<String> = summaryState

    fun getHasSelectionState(): MutableState<Boolean> = hasSelectionState

    /**
     * Uses the deepest committed level with a non-empty id. For example, a null district and a
     * city with an id give the city name; no level with an id gives the default label.
     */
    private fun getDisplayName(): String {
        return if (!selectedDistrict?.id.isNullOrEmpty()) {
            selectedDistrict?.name ?: ""
        } else if (!selectedCity?.id.isNullOrEmpty()) {
            selectedCity?.name ?: ""
        } else if (!selectedProvince?.id.isNullOrEmpty()) {
            selectedProvince?.name ?: ""
        } else {
            "全国"
        }
    }

    fun setHotCityState(city: HotCity?) {
        hotCityState.value = city
    }

    /**
     * A committed hot city is applied again through selectHotCity, and the method ends there.
     * Otherwise the lists are rebuilt from each committed level's sub, without auto-selecting
     * single children, and a null province falls back to the placeholder.
     */
    fun restoreSelection() {
        selectedHotCity?.let {
            selectHotCity(it)
            return
        }
        setProvinceState(selectedProvince)
        cityListState.value = getProvinceState()?.sub ?: emptyList()
        setCityState(selectedCity)
        districtListState.value = getCityState()?.sub ?: emptyList()
        setDistrictState(selectedDistrict)
        if (getProvinceState() == null) {
            setProvinceState(Province("", "全国"))
        }
    }
}
