/*
 * Holds last X and Y acceleration and a page name as process-wide static mutable fields.
 */
package com.rallato.clientapp.sensors

class SensorStore {

    companion object {
        @JvmStatic
        var accelerationY: Double = 0.0
        @JvmStatic
        var accelerationX: Double = 0.0

        @JvmStatic
        var pageName: String = ""
    }
}
