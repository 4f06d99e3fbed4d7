package com.rallato.clientapp.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import prefs.ConfigStore
import app.meta.TpnsTracker
import app.util.hasLocationPermissions
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.sensors.SC_EVENT_00044
import com.rallato.clientapp.sensors.SC_EVENT_00045
import com.rallato.clientapp.sensors.SensorsTracker
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class PushLaunchReporter {
    companion object {
        fun trackAppStart(context: Activity, isColdLauncher: Boolean) {
            SensorsTracker.reportAppPermissions(context, if(isColdLauncher) "APP冷启动" else "APP热启动", hasLocationPermissions(context))
        }

        fun trackPushClick(pushId: String) {
            // A null or empty pushId sends no event.
            val scEvent00044 =
                if (pushId.isNullOrEmpty()) null else SC_EVENT_00044().also { it.pushId = pushId }
            scEvent00044?.let { SensorsTracker.report(it, true) }
        }

        fun trackLaunchIntent(context: Activity, intent: Intent, isWakeup: Boolean) {
            // A launch counts as push if the intent carries the TPNS notification extra or the
            // caller reports a wakeup.
            val isPush = intent.extras?.get("tag.tpush.NOTIFIC") != null || isWakeup
            val isInner = intent.getBooleanExtra("isInner", false)
            //不是推送或内部启动的，都归为外部启动的
            if (!isPush && !isInner) {
                // The config lookup runs on an io thread; an empty config yields a source with no
                // "out" prefix, so it is tracked as a user start.
                Observable.fromCallable { ConfigStore.get("5", "") }
                        .doOnNext { config -> if (config.isEmpty()) trackLaunchSource(context, "") else trackLaunchSource(context, "out&$config") }
                        .doOnNext { trackAppStart(context, SharePreferencesManager.isSaveLauncherState) }
                        .subscribeOn(Schedulers.io())
                        .subscribe({ }) {}
            }
            if (isWakeup) {
                TpnsTracker.reset()
            }
        }


        fun trackLaunchSource(context: Context, startModelAndUrl: String) {
            // Input is "mode&value", e.g. "out&abc" gives mode "out" and rouseUrl "abc"; with no
            // '&', config is empty and the whole string is the mode.
            val configSplit = startModelAndUrl.split("&", limit = 2)
            val config = if (configSplit.size > 1) configSplit[1] else ""
            val scEvent00045 = SC_EVENT_00045().apply {
                requirement_id  = "177"
                track_sign = "general.click.SC_EVENT_00045.17417"
            }
            // An empty or unknown mode, e.g. "", is recorded as a user-initiated start without a
            // rouseUrl.
            when (configSplit.first()) {
                "out" -> {
                    // 外部链接唤醒
                    scEvent00045.startMode = "H5链接唤醒到指定页面-外部链接唤醒"
                    scEvent00045.rouseUrl = config
                    scEvent00045.isBackRouse = "是"
                }
                "notice" -> {
                    // push唤醒
                    scEvent00045.startMode = "push唤醒"
                    scEvent00045.rouseUrl = config
                    scEvent00045.isBackRouse = "是"
                }
                else -> {
                    // 用户主动启动
                    scEvent00045.startMode = "用户主动启动APP"
                    scEvent00045.isBackRouse = "是"
                }
            }
            SensorsTracker.report(scEvent00045, true)
        }

    }

}
