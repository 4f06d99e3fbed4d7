/*
 * Loads province data off the main thread once, at construction, and publishes a sorted,
 * letter-grouped province tree through regions. The constructor flags shape that tree. nationwide
 * prepends a whole-country entry, specialCity drops districts for a fixed set of cities, and tag
 * decides whether cities get districts and whether type 2 districts are kept. buildRegionList
 * calls isSingleRegion, buildCities and buildDistricts for each province and then groups the
 * result by initial letter.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.city.CityDataSource
import com.rallato.clientapp.vendor.citypicker.bean.CityBean
import com.rallato.clientapp.vendor.citypicker.bean.ProvinceBean
import com.rallato.library.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import pinyin.PinyinHelper
import app.region.model.City
import app.region.model.District
import app.region.model.Province

class RegionInnerViewModel(
    private val nationwide: Boolean = true,
    private val specialCity: Boolean = false,
    private val tag: String? = null
) : ViewModel() {
    /**
     * 地区信息
     */
    private val mutableRegions = MutableLiveData<List<Province>>()
    /**
     * This is the same MutableLiveData instance as mutableRegions, so holders of regions can also
     * write to it.
     */
    val regions: MutableLiveData<List<Province>> = mutableRegions

    init {
        // 加载省份信息，以及市区信息
        viewModelScope.launch {
            // 加载省份信息
            val result = async(Dispatchers.IO) {
                // Any exception while reading becomes an empty list, and an empty result leaves
                // regions unset, so observers get no value at all rather than an empty list.
                try {
                    CityDataSource.getProvinces(BaseApplication.mContext)
                } catch (e: Exception) {
                    listOf<ProvinceBean>()
                }
            }
            val provinces = result.await()
            // 省份不为空时更新地区列表
            if (provinces.isNotEmpty()) {
                // await resumes on viewModelScope's main dispatcher, which is why value can be set
                // directly instead of posted.
                mutableRegions.value = buildRegionList(provinces, nationwide)
            }
        }
    }

    /**
     * 获取名称拼音的首字母
     */
    private fun getInitial(source: String): Char = if (source.startsWith("重庆")) {
        'C'
    } else {
        // Takes the first character of the pinyin string produced with a comma separator; names
        // starting with 重庆 bypass it and always get 'C'.
        PinyinHelper.toPinyin(source, ",")[0]
    }

    /**
     * 构建city2列表
     */
    private fun buildCities(provinceBean: ProvinceBean): List<City> {
        // Under the boss tag, each city gets an empty district list rather than null, with no
        // all-city entry and no type filtering.
        return if (tag == "boss") {
            // boss 标签下城市不展开区县
            provinceBean.sub.map { City(it.id.toString(), it.name, emptyList()) }
        } else {
            provinceBean.sub.map {
                val cityDistricts = buildDistricts(it)
                // 区县多于一个时，在首位添加一个“全xx”
                val districts = if (cityDistricts != null && cityDistricts.size > 1) {
                    cityDistricts.toMutableList().apply {
                        add(0, District("", "全${it.name}"))
                    }
                } else {
                    cityDistricts
                }
                // These four tags keep districts exactly as built; any other tag removes type 2
                // districts, and a null list stays null.
                val rightTabResult = if (tag == "policy_filter_key"
                    || tag == "tag_new_policy_xx"
                    || tag == "tag_support_xx_policy"
                    || tag == "tag_filter_policy"
                ) {
                    City(it.id.toString(), it.name, districts)
                } else {
                    // 去掉 type 为 2 的区县
                    val childDistricts = districts?.filterNot { it.type == 2 }
                    City(it.id.toString(), it.name, childDistricts)
                }
                rightTabResult
            }
        }
    }

    private fun buildDistricts(cityBean: CityBean): List<District>? {
        // With specialCity, a city whose name contains any of these strings gets null districts,
        // which also means no all-city entry is added.
        if (specialCity) {
            val cityName = cityBean.name
            if (cityName.contains("中山")
                || cityName.contains("东莞")
                || cityName.contains("儋州")
                || cityName.contains("三沙")
                || cityName.contains("嘉峪关")) {
                // 这些城市不展示区县
                return null
            }
        }
        // A null sub yields null, not an empty list.
        return cityBean.sub?.map {
            District(it.id.toString(), it.name, it.type)
        }?.toMutableList()
    }

    private fun buildRegionList(
        provinces: List<ProvinceBean>,
        nationwide: Boolean
    ): List<Province> {
        val regions = mutableListOf<Province>()
        // The whole-country entry is added before the sorted provinces and is not part of the
        // sort, so it always stays first.
        if (nationwide) {
            // 添加“全国”
            regions.add(Province("", "全国"))
        }

        regions.addAll(provinces.map {
            // A single-region province gets null cities. Otherwise an all-province entry with an
            // empty id is prepended when there are at least two cities, so 5 cities become 6.
            val cities = if (isSingleRegion(it)) {
                null
            } else {
                buildCities(it).toMutableList().also { cities ->
                    // 加“全xx”
                    if (cities.size > 1) {
                        cities.add(0, City("", "全${it.name}", null))
                    }
                }
            }
            Province(it.id.toString(), it.name, getInitial(it.name), cities)
        }.sortedWith(Comparator { left: Province, right: Province ->
            val leftInitial = left.letter ?: 'A'
            // A null letter sorts as 'A'. sortedWith is stable, so provinces sharing an initial
            // keep their source order.
            val rightInitial = right.letter ?: 'A'
            return@Comparator leftInitial.compareTo(rightInitial)
        }))

        // 同一字母只在首次出现的项上保留，其余项的字母置为null
        var last: Char? = null
        // The loop works because sorting makes equal letters adjacent. For example, letters A, A,
        // B, B, C become A, null, B, null, C.
        regions.forEach {
            if (it.letter == last) {
                it.letter = null
            } else {
                last = it.letter
            }
        }
        return regions
    }

    /**
     * 是否为“单级”地区：没有城市，或只有一个城市且其区县不多于一个
     */
    private fun isSingleRegion(province: ProvinceBean): Boolean {
        // Returns true when there are no cities, or when there is exactly one city with at most
        // one district. One city with 3 districts is not single, and neither are two cities with
        // no districts.
        if (province.sub.isNullOrEmpty()) {
            return true
        }
        if (province.sub.size == 1) {
            val cities = province.sub[0].sub
            if (cities == null || cities.isEmpty() || cities.size <= 1) {
                return true
            }
        }
        return false
    }
}
