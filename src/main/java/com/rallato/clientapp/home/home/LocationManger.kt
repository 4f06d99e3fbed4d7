/*
 * Decides when the home fragment queries the enterprise location and when to offer switching to
 * it. The constructor registers this object and a HomePermissionCheck as lifecycle observers. A
 * logged-in user gets an immediate type 1 query with the stored city code; otherwise the
 * permission tip is shown. A result with a different city opens a dialog at once if the fragment
 * is resumed, or else waits in pendingLocation until the next ON_RESUME. Confirming saves the
 * location and calls needRefreshCallback.
 */
package com.rallato.clientapp.home.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.config.LoginProvider
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.home.home.bean.EnterpriseLocation

class LocationManger(
    private val homeFragment: HomeFragment,
    private val needRefreshCallback: () -> Unit,
    private val needQueryCallBack: (Int, String) -> Unit
) : LifecycleEventObserver {

    /**
     * Holds at most one deferred result; a newer one replaces it, and showing or resuming clears
     * it.
     */
    private var pendingLocation: EnterpriseLocation? = null
    private val permissionCheck = HomePermissionCheck(homeFragment)

    init {
        homeFragment.lifecycle.addObserver(this)
        homeFragment.lifecycle.addObserver(permissionCheck)

        if (!LoginProvider.isLoggedIn) {
            permissionCheck.showPermissionTip()
        } else {
            permissionCheck.suspend()

            val code = getCurrentLocation().cityCode
            needQueryCallBack(1, code ?: "")
        }
    }

    /**
     * Both public entry points query with type 2 and the district code, unlike the type 1
     * city-code query in init.
     */
    fun requestLocation() = queryLocation(2)

    fun refreshLocation() {
        queryLocation(2)
    }

    fun onPermissionDenied() {
        permissionCheck.showPermissionTip()
    }

    fun onLocationChanged(enterpriseLocation: EnterpriseLocation) {
        val cityCode = enterpriseLocation.address_code_city
        // An empty city code shows the permission tip; a code equal to the stored city does
        // nothing.
        if (!cityCode.isNullOrEmpty() && cityCode != getCurrentLocation().cityCode) {
            if (homeFragment.lifecycle.currentState == Lifecycle.State.RESUMED) {
                showLocationDialog(enterpriseLocation)
            } else {
                pendingLocation = enterpriseLocation
            }
            permissionCheck.suspend()
        } else if (cityCode.isNullOrEmpty()) {
            permissionCheck.showPermissionTip()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                val location = pendingLocation
                // Cleared before showing, so a later resume cannot show the same location twice.
                pendingLocation = null
                if (location != null) {
                    showLocationDialog(location)
                }
            }
            else -> Unit
        }
    }

    private fun queryLocation(operationType: Int) {
        if (LoginProvider.isLoggedIn) {
            permissionCheck.suspend()
            val code = getCurrentLocation().districtCode
            needQueryCallBack(operationType, code ?: "")
            return
        }
        permissionCheck.showPermissionTip()
    }

    private fun showLocationDialog(data: EnterpriseLocation) {
        pendingLocation = null
        val tipFlag = data.tipFlag ?: 0
        // Checked again because the stored city may change while a result is pending; a null
        // tipFlag counts as 0.
        if (1 == tipFlag && getCurrentLocation().cityCode != data.address_code_city) {
            val fm = homeFragment.childFragmentManager
            // Any earlier dialog is removed, and the removal is executed immediately, so only one
            // dialog with this tag exists.
            fm.findFragmentByTag("LocationDialog")?.also { fragment ->
                fm.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
                fm.executePendingTransactions()
            }
            val locationDialog = LocationDialog.newInstance("您公司定位为" + data.address_name_city)
            locationDialog.setConfirmCallback { saveLocation(data) }
            locationDialog.showSafely(homeFragment.childFragmentManager)
            fm.executePendingTransactions()
        }
    }

    private fun saveLocation(data: EnterpriseLocation) {
        // Missing city and district fields become empty strings; the last argument is always 2.
        val location = SharePreferencesManager.QZDLocation(
            data.address_name_prov,
            data.address_code_prov,
            data.address_name_city ?: "",
            data.address_code_city ?: "",
            data.address_name_dist ?: "",
            data.address_code_dist ?: "",
            2
        )
        setCurrentLocation(location)
        needRefreshCallback()
        permissionCheck.suspend()
    }

}
