/*
 * Reads two device settings on demand through system services: whether location providers are on,
 * and whether this app may post notifications.
 */
package com.rallato.clientapp.common

import android.content.Context
import android.location.LocationManager
import androidx.core.app.NotificationManagerCompat

/*
 * 设备状态工具
 * - 检测定位服务是否开启
 * - 检测通知权限是否开启
 */

/* 检测定位是否开启 */
fun isLocationEnabled(context: Context): Boolean {
    val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Either the GPS provider or the network provider being enabled is enough. No location
    // permission is checked here.
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}

/* 检测通知是否开启 */
fun isNotificationEnabled(context: Context): Boolean {
    val notificationManager = NotificationManagerCompat.from(context)
    return notificationManager.areNotificationsEnabled()
}
