/*
 * Initializes StatisticsManager with the application, but only when running in the main process;
 * elsewhere init() does nothing.
 */
package com.rallato.clientapp.sensors

import android.app.Application
import app.util4.isMainProcess
import com.rallato.clientapp.statistics.base.StatisticsManager

class StatisticsInitializer (
    private val application: Application
) {
    fun init() {
        if (application.isMainProcess()) {
            StatisticsManager.init(application)
        }
    }
}
