package app.debug

import app.util4.LogUtils

/**
 * The web container stepped back out of a WeChat/Alipay pay page (BaseWebViewActivity.goBackIfPayPage).
 */
object PayPageHelper {
    fun onBack() {
        LogUtils.debug("PayPageHelper", "%s", "left the pay page")
    }
}
