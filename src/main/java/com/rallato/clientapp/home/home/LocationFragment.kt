/*
 * A fragment with no view that makes one location request through LocationHelper and then removes
 * itself. onCreate registers a listener and onStart requests a fix. A usable result is posted on
 * the EVENT_LOCATION_CHANGE bus as a HomeLocation and its coordinates go to SensorsTracker. The
 * fragment then stops the client and removes itself. onDestroy also unregisters the listener and
 * stops the client, which covers removal by other paths.
 */
package com.rallato.clientapp.home.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.sensors.SensorsTracker
import app.util4.ToastUtils
import app.map.LocationHelper

class LocationFragment : Fragment() {
    companion object Factory {
        fun newInstance() = LocationFragment()
    }
    private val client: LocationHelper by lazy {
        LocationHelper(requireContext())
    }
    private var wantsLocation = true
    /**
     * Assigned in onCreate, which runs before onStart and onDestroy, so both uses find it
     * initialized.
     */
    private lateinit var bDAbstractLocationListener: BDAbstractLocationListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bDAbstractLocationListener = object : BDAbstractLocationListener() {
            override fun onLocDiagnosticMessage(
                locType: Int,
                diagnosticType: Int,
                diagnosticMessage: String?
            ) {
                super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage)
                // Shows the same toast for every diagnostic message, whatever its type.
                ToastUtils.showShortToastIfNotEmpty(context, "定位失败，请开启GPS或手机网络")
            }

            override fun onReceiveLocation(location: BDLocation?) {
                if (location == null) {
                    return
                } else {
                    // Returns without stopAndRemove, so the client keeps running and the fragment
                    // waits for a later callback.
                    if (location.locType == BDLocation.TypeServerError) {
                        // 定位服务出错, 不处理
                        return
                    }
                    if (!wantsLocation) {
                        wantsLocation = false
                        stopAndRemove()
                        return
                    } else {
                        // Needs an adCode of at least four characters and a non-empty city. For
                        // example, adCode 310115 yields 310100 as the second field, built from its
                        // first four characters plus "00".
                        if (location.adCode?.length ?: 0 >= 4 && location.city?.length ?: 0 > 0) {
                            val homeLocation = HomeLocation(
                                location.city,
                                location.adCode.substring(0, 4) + "00",
                                1,
                                true,
                                location.district,
                                location.adCode,
                                location
                            )
                            LiveEventBus.get<Any>("EVENT_LOCATION_CHANGE").post(homeLocation)
                        }
                        // Coordinates are forwarded even when the address check above fails.
                        SensorsTracker.setLocation(location.latitude, location.longitude)
                    }
                }
                // Any non-error result ends the request and removes the fragment, with or without
                // a post.
                stopAndRemove()
            }
        }
        client.addLocationListener(bDAbstractLocationListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        client.removeLocationListener(bDAbstractLocationListener)
        client.stop()
    }

    private fun stopAndRemove() {
        client.removeLocationListener(bDAbstractLocationListener)
        client.stop()
        // Skips the transaction once the fragment is no longer added, since parentFragmentManager
        // requires an attached fragment.
        if (isAdded) {
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a restart before removal issues another request.
        client.requestLocation()
    }
}
