/*
 * Checks the app version against the server whenever RetrofitHelper fires its onShowToastAlt
 * callback, which is installed only in the main process. Each trigger cancels the check still held
 * in updateJob and starts a new one, so only the latest request can reach collection. The version
 * result flows into VersionCollector. It either shows a toast or passes the version to
 * ApkUpdateHelper, with stack clearing as a callback, and then opens
 * MethodVersionOutdatedActivity.
 */
package com.rallato.clientapp.splash

import android.app.Application
import app.config.LoginProvider
import app.util4.ToastUtils
import app.util4.getVersionCode
import app.util4.isMainProcess
import update.ApkUpdateHelper
import com.rallato.clientapp.widget.update.ApkVersion
import network.RetrofitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch

/**
 * AppVersionChecker
 *
 * Description:
 * 版本校验
 */
class AppVersionChecker internal constructor(private val application: Application) {

    /**
     * 比较版本, 以实现强制更新对话框
     */
    private var updateJob: Job? = null

    fun startCheck() {
        if (application.isMainProcess()) {
            RetrofitHelper.onShowToastAlt = { toast: String ->
                restartVersionCheck(toast)
            }
        }
    }

    private fun restartVersionCheck(toast: String) {
        // Every launch creates a new MainScope, so updateJob is the only handle for cancelling an
        // earlier check.
        updateJob?.cancel()
        updateJob = MainScope().launch {
            // The request runs on IO through flowOn, and retry(2) resubscribes up to two more
            // times, which allows three attempts at most. Null data becomes an exception, so it
            // ends in the empty catch like any other failure and nothing is collected.
            reqVersionMessage(application)
                .flowOn(Dispatchers.IO)
                .retry(2)
                .map { result ->
                    result.data ?: throw NullPointerException("$result cannot map to null")
                }
                .catch {
                }
                .collect { version -> VersionCollector(application).handleVersion(version) }
        }
    }

    private inner class VersionCollector(private val application: Application) {
        fun handleVersion(version: ApkVersion) {
            // Only an exact match with the installed version code shows the toast. Any other code,
            // higher or lower, goes to the outdated screen.
            if (version.versionCode == application.getVersionCode()) {
                // APP当前版本不可用
                ToastUtils.showShortToast(application, "当前功能不可用")
            } else {
                // A version flagged to refresh the token clears the activity stack (once per
                // version code) before the outdated screen opens.
                ApkUpdateHelper.handleVersion(version, ::clearActivityStack)
                // A null md5 is passed as an empty string.
                MethodVersionOutdatedActivity.start(
                    application,
                    version.downloadUrl,
                    version.version,
                    version.versionCode,
                    version.md5FileValue ?: ""
                )
            }
        }

        /**
         * clear activity stack
         *
         */
        private fun clearActivityStack() {
            // ApkUpdateHelper decides whether to call this; here it only empties the activity
            // stack held by LoginProvider.
            LoginProvider
                .providerHelper
                .activityStack()
                .clear()
        }
    }

}
