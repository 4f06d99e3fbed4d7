/*
 * Pins an EnterpriseAppWidget to the home screen on request, taking title and link query
 * parameters that default to empty strings. It acts only on Android O and later, and only when the
 * launcher supports pin requests. If no instance of that widget provider exists yet, title and
 * link go to saveEnterpriseWidget before the system pin request, whose success callback is a
 * broadcast to the widget class. Otherwise a toast reports the shortcut as already added.
 */
package com.rallato.clientapp.container

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import app.launch.saveEnterpriseWidget
import app.util4.ToastUtils
import com.rallato.clientapp.container.widget.EnterpriseAppWidget
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import router.JsApiService
import router.UriCallback
import router.UriRequest

class CreateQuickStart : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // Without a context nothing happens and the listener gets no result.
        val context = uriRequest.context ?: return
        val title = uriRequest.getQueryParameter("title") ?: ""
        val link = uriRequest.getQueryParameter("link") ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val myProvider = ComponentName(context, EnterpriseAppWidget::class.java)
            if (appWidgetManager.isRequestPinAppWidgetSupported) {
                val result: IntArray? =
                    appWidgetManager.getAppWidgetIds(myProvider)
                if (result == null || result.isEmpty()) {
                    saveEnterpriseWidget(title, link)

                    // 创建一个回调intent
                    val pinnedShortcutCallbackIntent = Intent(context, EnterpriseAppWidget::class.java)

                    // 配置当添加widget成功时的回调广播
                    PushAutoTrackHelper.hookIntentGetBroadcast(context, 0,
                        pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE)
                    // Request code 0 with the same explicit intent means repeated calls get the
                    // same PendingIntent back, and the system sends it only once the pin succeeds.
                    val successCallback = PendingIntent.getBroadcast(context, /* requestCode = */ 0,
                        pinnedShortcutCallbackIntent, /* flags = */ PendingIntent.FLAG_IMMUTABLE)
                    PushAutoTrackHelper.hookPendingIntentGetBroadcast(successCallback, context, 0,
                        pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE)

                    appWidgetManager.requestPinAppWidget(myProvider, null, successCallback)
                }else{
                    ToastUtils.showShortToastIfNotEmpty(context, "桌面快捷方式已添加")

                }
            }
        }
    }
}
