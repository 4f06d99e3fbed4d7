/*
 * Handles a bridge call by passing the owner and activity to openCompanyAuthPage. The handler's
 * context and payload are ignored.
 */
package com.rallato.client.webview

import android.content.Context
import androidx.fragment.app.FragmentActivity

internal class ActivityCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val activity: FragmentActivity
) : JsHandler {
    override fun handle(context: Context, payload: Any?) {
        openCompanyAuthPage(owner, activity)
    }
}
