/*
 * Shake detector for sensor events. Each reading is logged, and a large enough axis value invokes
 * the page method named by getWebViewTitle, with no argument.
 */
package com.rallato.client.webview

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import kotlin.math.abs
import app.util4.LogUtils

internal class SensorListener(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        LogUtils.debug(
            "BaseJS",
            "%s", "x轴方向的重力加速度" + event.values[0] + "；y轴方向的重力加速度" + event.values[1] + "；z轴方向的重力加速度" + event.values[2]
        )
        // The event must carry at least three values, read as x, y and z.
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // A shake is reported when any axis exceeds the threshold
        if (abs(x) > 19 || abs(y) > 19 || abs(z) > 19) {
            // Magnitudes are compared, so x = -20 passes (20 > 19) while exactly 19 does not. The
            // call is dropped if the owner has no web view.
            owner.runOnContainer {
                val webView = owner.getWebView() ?: return@runOnContainer
                invokeWebMethod(owner, webView, getWebViewTitle(owner), null)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
