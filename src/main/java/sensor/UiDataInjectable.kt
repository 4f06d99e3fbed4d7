package sensor

import com.melrinex.vendor.channel.report.SensorUiInfo

/** A list item that receives the page's report info (page name, title, channel) from its list. */
interface UiDataInjectable {
    fun injectUiData(uiData: SensorUiInfo?)

    fun getInjectUiData(): SensorUiInfo?
}
