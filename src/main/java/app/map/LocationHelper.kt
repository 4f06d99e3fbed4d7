/*
 * Wraps a Baidu LocationClient configured for one-shot, high-accuracy fixes in bd09ll coordinates,
 * with address, description and POI list. Callers register a BDAbstractLocationListener and call
 * requestLocation or startIfStopped; later they stop the client and unregister the listener. If
 * the client cannot be built, locationClient stays null and every method does nothing.
 */
package app.map

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

/**
 * Description: 定位
 */
class LocationHelper(private val context: Context) {
    private val locationOption: LocationClientOption
    private var locationClient: LocationClient? = null

    init {
        locationOption = LocationClientOption()
        //可选，设置定位模式
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        //可选，设置返回经纬度坐标类型
        locationOption.setCoorType("bd09ll")
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次
        locationOption.setScanSpan(0)
        //可选，设置是否需要地址信息
        locationOption.setIsNeedAddress(true)
        //可选，设置是否需要地址描述。
        locationOption.setIsNeedLocationDescribe(true)
        //可选，设置是否需要设备方向结果
        locationOption.setNeedDeviceDirect(false)
        //可选，设置是否当gps发星并且有效时，按照１S１次频率输出ＧＰＳ结果
        locationOption.setLocationNotify(false)
        //可选，设置在stop的时候是否忽略杀死进程
        locationOption.setIgnoreKillProcess(true)
        //可选，设置是否需要POI结果，可以在BdLocation.getPoiList里得到
        locationOption.setIsNeedLocationPoiList(true)
        locationOption.SetIgnoreCacheException(false)
        //可选，设置是否开启Gps定位
        locationOption.setOpenGps(true)
        locationOption.setIsNeedAltitude(false)
        // Privacy consent is set globally before the client is constructed. Construction is
        // wrapped so that any exception leaves locationClient null instead of failing the caller.
        LocationClient.setAgreePrivacy(true)
        try {
            val client = LocationClient(context)
            client.setLocOption(locationOption)
            locationClient = client
        } catch (e: Exception) {
//ignore
        }
    }

    fun addLocationListener(listener: BDAbstractLocationListener?) {
        // Null listeners and a missing client are ignored.
        if (listener != null && locationClient != null) {
            locationClient!!.registerLocationListener(listener)
        }
    }

    fun requestLocation() {
        if (locationClient != null) {
            // A client that is already started is asked for a new fix; a stopped one is started,
            // which begins delivery to the registered listeners.
            if (locationClient!!.isStarted) {
                locationClient!!.requestLocation()
            } else {
                locationClient!!.start()
            }
        }
    }

    /**
     * Unlike requestLocation, this leaves an already running client alone and requests no extra
     * fix.
     */
    fun startIfStopped() {
        if (locationClient != null && !locationClient!!.isStarted) {
            locationClient!!.start()
        }
    }

    fun stop() {
        if (locationClient != null) {
            locationClient!!.stop()
        }
    }

    fun removeLocationListener(listener: BDAbstractLocationListener?) {
        if (listener != null && locationClient != null) {
            locationClient!!.unRegisterLocationListener(listener)
        }
    }

}
