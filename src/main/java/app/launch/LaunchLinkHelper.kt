/*
 * Builds an explicit ACTION_VIEW intent for QZDLaunchActivity that carries a link in a JSON extra,
 * and stores an enterprise widget's title and link in ConfigStore.
 */
package app.launch

import android.content.Context
import android.content.Intent
import android.net.Uri
import prefs.ConfigStore
import com.rallato.clientapp.splash.QZDLaunchActivity
import org.json.JSONObject

fun createLinkIntent(context: Context, link: String): Intent {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.setClass(context, QZDLaunchActivity::class.java)
    // The data URI is only the bare qzd scheme; the link itself travels in vendor_data as {"data":
    // link, "dataType": "text/url"}.
    intent.setData(Uri.Builder().scheme("qzd").build())
    val json = JSONObject()
    json.put("data", link)
    json.put("dataType", "text/url")
    intent.putExtra("vendor_data", json.toString())
    return intent
}

fun saveEnterpriseWidget(title: String, link: String) {
    ConfigStore.put("ENTERPRISE_APP_WIDGET_TITLE", title)
    ConfigStore.put("ENTERPRISE_APP_WIDGET_LINK", link)
}
