package tracking

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorTracker

/**
 * Reports of the voice search: the recognition dialog shown while listening or idle (element
 * show, SC_EVENT_00078) and taps in it (element click, SC_EVENT_00079), with the button tapped.
 */
object VoiceTracker {
    fun exposeListening() = show("语音识别中")
    fun exposeIdle() = show("语音识别未开始")
    fun clickWhileListening(buttonName: String) = click("语音识别中", buttonName)
    fun clickWhileIdle(buttonName: String) = click("语音识别未开始", buttonName)

    internal fun show(moduleName: String) {
        SensorTracker.track("SC_EVENT_00078", buildJsonObject {
            put("pageTitle", "APP综合搜索")
            put("moduleName", moduleName)
        })
    }

    internal fun click(moduleName: String, buttonName: String) {
        SensorTracker.track("SC_EVENT_00079", buildJsonObject {
            put("pageTitle", "APP综合搜索")
            put("moduleName", moduleName)
            put("buttonName", buttonName)
        })
    }
}

/** Reports of the voice search button: shown and tapped. */
object VoiceSearchEvents {
    fun onShown() = VoiceTracker.show("语音搜索按钮")
    fun onClicked() = VoiceTracker.click("语音搜索按钮", "语音搜索")
}
