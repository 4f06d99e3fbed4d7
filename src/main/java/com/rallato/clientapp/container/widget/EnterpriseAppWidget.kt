/*
 * Builds a home screen widget whose text and tap target come from stored config. onUpdate passes
 * each requested widget id to updateWidget. updateWidget reads the title (falling back to a string
 * resource) and the link (falling back to an empty string), wraps the link intent in an activity
 * PendingIntent, and pushes a RemoteViews with that text and click target to the widget manager.
 * onEnabled and onDisabled only show a short toast when the first widget is placed and when the
 * last one is removed.
 */
package com.rallato.clientapp.container.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import app.launch.createLinkIntent
import app.util4.ToastUtils
import com.rallato.clientapp.container.R
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.mars.xlog.Log
import prefs.ConfigStore

/**
 * Implementation of App Widget functionality.
 */
class EnterpriseAppWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)

        }
    }

    override fun onEnabled(context: Context) {
        ToastUtils.showShortToastIfNotEmpty(context, "云帆快捷桌面已创建")
    }

    override fun onDisabled(context: Context) {
        ToastUtils.showShortToastIfNotEmpty(context, "云帆快捷桌面已移除")
    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val title = ConfigStore.get("ENTERPRISE_APP_WIDGET_TITLE",
            context.getString(R.string.app_widget_description)
        )
        val link = ConfigStore.get("ENTERPRISE_APP_WIDGET_LINK", "")
        Log.d("EnterpriseAppWidget", "title:$title link:$link")
        val linkIntent = createLinkIntent(context, link)
        // The tracking helper is called with the same arguments as the real getActivity call, once
        // before it and once after it with the resulting PendingIntent.
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, linkIntent, 0x0c000000)
        val pendingIntent = PendingIntent.getActivity(context, 0, linkIntent, 0x0c000000)
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0, linkIntent, 0x0c000000)
        val views = RemoteViews(context.packageName, R.layout.enterprise_app_widget)
        views.setTextViewText(R.id.enterprise_app_widget_tv, title)
        views.setOnClickPendingIntent(R.id.enterprise_app_widget_layout, pendingIntent)
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
