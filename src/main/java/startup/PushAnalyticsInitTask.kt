package startup

import android.app.Application
import com.rallato.im.push.XgPushInitializer
import com.rallato.clientapp.sensors.SensorsInitializer
import com.rallato.clientapp.sensors.StatisticsInitializer

/**
 * Push registration (com.rallato.im.push.XgPushInitializer) and analytics (Sensors tracking,
 * page-stay reports and the rule statistics).
 */
class PushAnalyticsInitTask(private val application: Application) {

    fun execute() {
        XgPushInitializer(application).initThirdPartyPush()
        SensorsInitializer(application).init()
        StatisticsInitializer(application).init()
    }
}
