package globalsearch.channel

import app.config.LoginProvider

import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchCopyrightBean
import com.rallato.clientapp.sensors.saveUserHistory

import org.json.JSONObject

// Records the opened copyright entry in the user's search history; only for logged-in users.
fun GlobalSearchCopyrightBean.trackCopyrightClick(url: String) {
    if (!LoginProvider.isLoggedIn) return
    JSONObject().apply {
        // Inside apply, plain this is the JSONObject, so the labelled receiver is needed to reach
        // the bean.
        put("word", this@trackCopyrightClick.getFullName())
        put("wid", this@trackCopyrightClick.getRegisterNo())
        put("linkUrl", url)
        put("type", 7)
        put("identifier", LoginProvider.provider.getIdentifier())
        put("expandVal1", 0)
        put("historyCode", "comprehensive")
        // A null detail URL is stored as an empty string.
        put("pcDetailUrl", this@trackCopyrightClick.getPcDetailUrl().orEmpty())
        saveUserHistory(this)
    }
}
