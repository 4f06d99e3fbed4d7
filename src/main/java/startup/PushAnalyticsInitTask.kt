package startup

import android.app.Application
import com.rallato.clientapp.sensors.SensorsInitializer
import com.rallato.clientapp.sensors.StatisticsInitializer

/**
 * Analytics (Sensors tracking, page-stay reports and the rule statistics). (Push registration,
 * com.rallato.im.push.XgPushInitializer, joins when the IM part comes into the build: README.)
 */
class PushAnalyticsInitTask(private val application: Application) {

    fun execute() {
        SensorsInitializer(application).init()
        StatisticsInitializer(application).init()
    }
}
