/*
 * These Context extensions start web screens. One builds an explicit intent for the about-tag web
 * activity. The other parses a JSON string and opens customer service when the string holds an
 * options object.
 */
package com.rallato.clientapp.bs

import android.content.Context
import android.content.Intent
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.common.openCustomerService
import com.rallato.clientapp.container.webold.ContentAboutTagWebActivity
import app.util4.JsonUtils

internal fun Context.openAboutTagWeb(url: String, title: String? = "", isOpenScal: Boolean = false, isForceIgnoreReceivedTitle: Boolean = false, isNeedCleanTop: Boolean = false) {
    val intent = Intent(this, ContentAboutTagWebActivity::class.java)
            .putExtra("url", url)
            .putExtra("title", title)
            .putExtra("isOpenScal", isOpenScal)
            .putExtra("isForceIgnoreReceivedTitle", isForceIgnoreReceivedTitle)
    // CLEAR_TOP is added only when isNeedCleanTop is true; otherwise the intent carries no flags
    // set here.
    if (isNeedCleanTop)
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
    startActivity(intent)
}


internal fun Context.openCustomerH5(paramJson: String) {
    val jsonElement = JsonUtils.fromJson(paramJson, JsonElement::class.java)
    // Input that does not parse to a JSON object is ignored.
    if (jsonElement is JsonObject) {
        // The options member is serialized back to text and parsed into CustomerH5Param; if it is
        // absent, nothing opens.
        val customerParam = jsonElement.get("options")?.toString()?.let { JsonUtils.fromJson(it, CustomerH5Param::class.java) }
        // shenceOptions is passed only if it is a non-empty object, so {} or a non-object value
        // becomes null.
        val shenceOptions = (jsonElement.get("shenceOptions") as? JsonObject)?.takeIf { it.size() != 0 }
        if (customerParam != null) {
            openCustomerService(this, customerParam, sensorElement = shenceOptions)
        }
    }
}
