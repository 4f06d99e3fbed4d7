/*
 * Holds a home-screen location choice: city and temporary district names and codes, a position
 * type, a flag, and an optional BDLocation readable through getLocation.
 */
package com.rallato.clientapp.home.home

import com.baidu.location.BDLocation

data class HomeLocation(
    var cityName: String? = null,
    var cityCode: String? = null,
    var positionType: Int = 0,
    var isLocation: Boolean = false,
    var tempDistrictName: String? = null,
    var tempDistrictCode: String? = null,
    private val location: BDLocation? = null
) {
    fun getLocation(): BDLocation? {
        return location
    }
}
