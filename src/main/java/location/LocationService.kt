package location

import android.content.Context
import app.map.LocationHelper
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation

/** Where the device was located: the city's name and its province and city codes (from the area code). */
class LocatedCity(val name: String, val provinceCode: String?, val cityCode: String?)

/** A running location request: [listen] receives each fix that names a city; [cancel] stops it. */
class LocationSubscription internal constructor(private val helper: LocationHelper) {
    private var listener: BDAbstractLocationListener? = null

    fun listen(onCity: (LocatedCity) -> Unit) {
        cancelListener()
        val l = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                val city = location?.city ?: return
                val adCode = location.adCode
                onCity(LocatedCity(city, adCode?.take(2), adCode?.take(4)))
            }
        }
        listener = l
        helper.addLocationListener(l)
    }

    fun cancel() {
        cancelListener()
        helper.stop()
    }

    private fun cancelListener() {
        listener?.let { helper.removeLocationListener(it) }
        listener = null
    }
}

/** Starts locating the device through the app's location helper (one fix when [once]). */
object LocationService {
    fun start(context: Context, once: Boolean): LocationSubscription {
        val helper = LocationHelper(context)
        if (once) helper.requestLocation() else helper.startIfStopped()
        return LocationSubscription(helper)
    }
}
