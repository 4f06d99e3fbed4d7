package launcher

import android.content.Context
import com.rallato.clientapp.common.common.QZDRouterSchemeParser

/**
 * Opens a link from a search card: an app route (qzd://...), a virtual path or a web page, the
 * way the app's link parser dispatches it.
 */
fun openUrl(context: Context, url: String?) {
    QZDRouterSchemeParser.SchemeParserHelper.match2(context, url, null, true, null)
}
