/*
 * One-shot location listener. The first usable fix goes to owner.onLocationReceived, after which
 * the listener unregisters itself and stops the channel helper.
 */
package com.rallato.client.webview

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation

internal class LocationListener(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>
) : BDAbstractLocationListener() {
    override fun onReceiveLocation(location: BDLocation?) {
        // Null results and server-error fixes are ignored, so the listener stays registered for
        // the next callback.
        if (location != null && location.locType != BDLocation.TypeServerError) {
            owner.onLocationReceived(location)
            getChannelHelper(owner)?.removeLocationListener(this)
            getChannelHelper(owner)?.stop()
        }
    }
}
