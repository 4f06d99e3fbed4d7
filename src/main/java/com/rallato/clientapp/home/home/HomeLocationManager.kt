/*
 * Keeps the app's selected location in file-level state mirrored to SharePreferencesManager, and
 * decides how a newly reported city from the home fragment should replace it. updateLocation
 * filters by position type and by whether the city or district differs, sometimes asking the user
 * first through a once-a-day dialog. applyLocation builds a QZDLocation, stores it through
 * setCurrentLocation and then hands it to the caller's callback. setCurrentLocation remembers the
 * replaced value so restorePreviousLocation can roll back one step. The file also counts home
 * launches and reports a district-filter click event.
 */
package com.rallato.clientapp.home.home

import android.content.Context
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.common.utils.SharePreferencesManager.QZDLocation
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.TopFragment
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import app.util4.JsonUtils

/**
 * Read from SharePreferencesManager once, when this file's state is first initialized; afterwards
 * kept in step by setCurrentLocation.
 */
private var currentLocation: QZDLocation = SharePreferencesManager.location
/**
 * Starts equal to currentLocation, so restorePreviousLocation before any set just rewrites the
 * same value.
 */
private var previousLocation: QZDLocation = currentLocation

fun HomeFragment.updateLocation(
    cityName: String?,
    cityCode: String?,
    positionType: Int,
    tempDistrictName: String?,
    tempDistrictCode: String?,
    location: HomeLocation?,
    callBack: (SharePreferencesManager.QZDLocation, Boolean) -> Unit
) {
    // Without both a city name and a code nothing is applied and the callback is never called.
    if (cityName == null || cityCode == null) {
        return
    }
    // Only types 1 and 2 are handled; any other value returns without applying or calling back.
    when (positionType) {
        1 -> {
            // Needs both name and code to differ; a match on either one falls through to the
            // district checks below.
            if (cityName != currentLocation.cityName && cityCode != currentLocation.cityCode) {
                //当定位城市与当前选中城市不同时 提醒用户更改 一天只弹一次
                val time = System.currentTimeMillis()
                // 24 * 3600 * 1000 = 86,400,000 ms; e.g. a tip shown 90,000,000 ms ago allows
                // another, one shown 3,600,000 ms ago does not.
                if (time - SharePreferencesManager.getLocationTipLastTime() > 24 * 3600 * 1000) {
                    DialogUtils.showTwoButtonWithContent(requireContext(), "定位到您在" + cityName, "是否切换到该城市为您匹配内容",
                        getString(R.string.cancel), getString(R.string.change),
                        callBack = { dialogButtonType, _ ->
                            if (dialogButtonType == BaseDialog.DialogButtonType.RIGHT) {
                                //切换
                                applyLocation(
                                    cityName,
                                    cityCode,
                                    positionType,
                                    tempDistrictName,
                                    tempDistrictCode,
                                    location,
                                    true,
                                    callBack
                                )
                            }
                        })
                    // Recorded as soon as the dialog is shown, whatever button is later picked, so
                    // cancelling also silences it for a day.
                    SharePreferencesManager.setLocationTipTime()
                }
            } else if (tempDistrictCode != null && tempDistrictCode.isNotEmpty() && currentLocation.districtCode != tempDistrictCode) {
                //区县不同 直接切换
                applyLocation(
                    cityName,
                    cityCode,
                    positionType,
                    tempDistrictName,
                    tempDistrictCode,
                    location,
                    true,
                    callBack
                )
            } else {
                // Same city and district: the location is still rewritten and stored, but the
                // callback gets locationChanged = false.
                applyLocation(
                    cityName,
                    cityCode,
                    positionType,
                    tempDistrictName,
                    tempDistrictCode,
                    location,
                    false,
                    callBack
                )
            }
        }
        2 -> {
            // Type 2 applies without a dialog, and only when both name and code differ; otherwise
            // nothing happens.
            if (cityName != currentLocation.cityName && cityCode != currentLocation.cityCode) {
                applyLocation(
                    cityName,
                    cityCode,
                    positionType,
                    tempDistrictName,
                    tempDistrictCode,
                    location,
                    true,
                    callBack
                )
            }
        }
    }
}

/**
 * A missing district name or code becomes an empty string; province, latitude and longitude stay
 * null when no BDLocation is given.
 */
private fun applyLocation(
    cityName: String,
    cityCode: String?,
    positionType: Int,
    tempDistrictName: String?,
    tempDistrictCode: String?,
    location: HomeLocation?,
    locationChanged: Boolean,
    callBack: (SharePreferencesManager.QZDLocation, Boolean) -> Unit
) {
    val qzdLocation = QZDLocation(
        location?.getLocation()?.province,
        try {
            // Keeps the first two characters of adCode; a code shorter than two characters makes
            // substring throw and the value becomes null.
            location?.getLocation()?.adCode?.substring(0, 2)
        } catch (e: Exception) {
            null
        },
        cityName,
        cityCode,
        tempDistrictName ?: "",
        tempDistrictCode ?: "",
        positionType,
        location?.getLocation()?.latitude?.toString(),
        location?.getLocation()?.longitude?.toString()
    )
    setCurrentLocation(qzdLocation)
    // Called after the store, so the callback already sees the new value from getCurrentLocation.
    callBack(qzdLocation, locationChanged)
}

fun getCurrentLocation(): QZDLocation {
    return currentLocation
}

fun restorePreviousLocation() {
    // Because setCurrentLocation saves the replaced value, two restores swap back: with current A
    // and previous B, one call gives current B and previous A, and a second gives current A again.
    setCurrentLocation(previousLocation)
}

fun setCurrentLocation(address: QZDLocation) {
    // Must run before currentLocation is overwritten, or the value to roll back to would be lost.
    previousLocation = currentLocation
    SharePreferencesManager.setLocation(address)
    currentLocation = address
    SensorsTracker.setCity(address.cityName)
}

fun TopFragment.countLaunch() {
    val sharedPreferences = requireContext().getSharedPreferences("homeLaunch", Context.MODE_PRIVATE)
    val launchTime = sharedPreferences.getInt("launchTime", 0)
    // The count stops growing at 4: a stored 3 becomes 4, and 4 fails this check.
    if (launchTime <= 3) {
        sharedPreferences.edit().putInt("launchTime", launchTime + 1).apply()
    }
}

fun HomeFragment.trackDistrictFilter(tempName: String?, tempId: String?) {
    // The passed name and id fill only the city fields; province and district are sent as empty
    // strings.
    val otherMsg = JsonUtils.toJson(
        hashMapOf(
            "message_id" to hashMapOf(
                "province_id" to "",
                "city_id" to tempId,
                "district_id" to ""
            ),

            "message_name" to hashMapOf(
                "province_name" to "",
                "city_name" to tempName,
                "district_name" to ""
            )
        )

    )
    val sc00079 = SC_EVENT_00079()
    sc00079.apply {
        this.otherMsg = otherMsg
        // Null when the fragment is not attached to an activity.
        pageName = this@trackDistrictFilter.activity?.javaClass?.name
        pageTitle = "APP首页"
        buttonName = "地区筛选"
        moduleName = "地区筛选"
        requirement_id = "319"
        track_sign = "aqzdys.b2264.c2687.click.SC_EVENT_00079"
        SensorsTracker.report(this)
    }
}
