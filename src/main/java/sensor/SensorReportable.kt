package sensor

import app.listitem.SensorReporter

/**
 * A list item that reports its exposure; reportCount lets an item report only once.
 */
interface SensorReportable : SensorReporter {
    var reportCount: Int

    /** Called when the item shows on screen; isExpose asks for a one-time report. */
    fun exposeReport(isExpose: Boolean) {
        targetSensorShowReport(null, isExpose)
    }
}
