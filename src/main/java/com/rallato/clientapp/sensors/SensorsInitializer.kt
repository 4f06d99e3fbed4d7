/*
 * Only in the main process, starts SensorsTracker, then the HiAnalytics setup in initAnalytics,
 * then RubbishReport callbacks; other processes skip all three.
 */
package com.rallato.clientapp.sensors

import android.app.Application
import app.util4.isMainProcess

class SensorsInitializer (
    private val application: Application
) {
    fun init() {
        if (application.isMainProcess()) {
            SensorsTracker.init(application)
            initAnalytics(application)
            RubbishReport.registerCallbacks(application)
        }
    }
}
