package channel

import appinfo.AppInfoUtils
import com.rallato.library.BaseApplication

/**
 * The distribution channel of this build (the manifest's CHANNEL meta-data), or [defaultChannel]
 * when the package carries none.
 */
fun readChannel(defaultChannel: String): String =
    AppInfoUtils.getChannelId(BaseApplication.instance) ?: defaultChannel
