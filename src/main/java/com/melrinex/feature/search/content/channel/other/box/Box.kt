/*
 * Abstract serializable base for search content beans that carry jump links, hold injected sensor
 * UI data and limit how often show reports fire. Subclasses supply reportShowParams and the
 * composable viewBuilder, and targetSensorShowReport decides when reportShowParams runs.
 */
package com.melrinex.feature.search.content.channel.other.box

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.vendor.channel.report.SensorUiInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import sensor.SensorReportable
import sensor.ShowReportable
import sensor.UiDataInjectable
import builder.BuildContext

@Serializable
abstract class Box(
    var jumpUrl: String? = null,
    var projectCountJumpUrl: String? = null,
    var companyJumpUrl: String? = null
) : SearchContentBean(), SensorReportable, ShowReportable, UiDataInjectable {

    override var pageOrder = 0

    /**
     * Only once-only mode changes this counter; after the first report it stays at 1, which blocks
     * later once-only reports.
     */
    override var reportCount = 0

    // 埋点注入的数据，不参与序列化
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    /**
     * pageName is not used here.
     */
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        if (isOnlyOne) {
            // Example: the first once-only call reports and sets reportCount to 1, and a second
            // such call does nothing.
            if (reportCount == 0) {
                reportCount += 1
                reportShowParams()
            }
        } else {
            // Calls that are not once-only report every time and leave reportCount unchanged.
            reportShowParams()
        }
    }

    abstract fun reportShowParams()

    @Composable
    abstract override fun viewBuilder(modifier: Modifier, buildContext: BuildContext)
}
