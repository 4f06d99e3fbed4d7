/*
 * Fetches the plugin file's MD5 from a release endpoint keyed by the installed version code and
 * saves it in shared preferences, so checkFileMd5 can later compare a file against it. The request
 * runs on the IO dispatcher and is not awaited, and any error is swallowed.
 */
package com.rallato.readfile

import android.content.Context
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.coroutine.assembleFlow
import com.rallato.clientapp.common.coroutine.createApi
import app.debug.UrlConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.util.verifyMd5
import app.util4.getVersionCode

fun Context.getPluginDir(): File = File(filesDir, "apk_plugin")

fun Context.buildNewVersionUrl(): String {
    return UrlConfig.getBffUrl("release") + "qzd-bff-app/qzd/v1/home/appTencentFile?versionCode=" + getVersionCode()
}

fun checkNewVersion(context: Context) {
    createApi()
        .get(context.applicationContext.buildNewVersionUrl())
        .assembleFlow(WrapperPlugin::class.java)
        .map {
            // A response whose data is null becomes an exception here, which the catch below
            // swallows, so nothing is saved.
            it.data ?: throw NullPointerException("$it cannot map to null")
        }
        .onEach {
            // A null md5 is saved as an empty string, which replaces any value saved earlier.
            SharePreferencesManager.setPluginTbsMd5(it.md5 ?: "")
        }.flowOn(Dispatchers.IO).catch {
            //ignore
        }.launchIn(MainScope())
}

fun checkFileMd5(file: File, md5: String?): Boolean {
    val checkMd5 = verifyMd5(file, md5)
    return checkMd5
}
