/*
 * Sets up HiAnalytics and reports account registration to the matching channel. initAnalytics and
 * initChannel configure the HiAnalytics instance. After sign-up, reportRegister sends a
 * $RegisterAccount event when the channel value is "huawei". When it is "oppo" on an OPPO-made
 * device, reportRegister calls reportOppoRegister, which posts an encrypted, signed OAID record.
 * isProdEnv gates the HiAnalytics event and channel calls but not the oppo path, and in
 * non-production runs initAnalytics turns collection off.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.sensors

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Base64
import app.debug.UrlConfig
import app.util.apk.ApkDigestCache
import app.util4.LogUtils
import com.google.gson.GsonBuilder
import com.huawei.agconnect.common.network.AccessNetworkManager
import com.huawei.agconnect.datastore.core.SharedPrefUtil
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsTools
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import prefs.ConfigStore
import net.jalvovia.HttpManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Read once when the file loads; true unless UrlConfig.isTrackingDisabled() returns true.
 */
private val isProdEnv: Boolean = !(UrlConfig.isTrackingDisabled())
/**
 * Encrypts the UTF-8 bytes of data with AES/ECB/PKCS5 under the Base64-decoded key, then
 * Base64-encodes the result and strips CR and LF so the value stays on one line inside the JSON
 * body.
 */
private fun encryptOuId(data: String): String {
    val key = Base64.decode("AES_KEY_PLACEHOLDER", Base64.DEFAULT)
    val secretKey = SecretKeySpec(key, "AES")
    val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, secretKey)
    val encryptData = cipher.doFinal(data.toByteArray())
    return Base64.encodeToString(encryptData, Base64.DEFAULT).replace("\r", "")
        .replace("\n", "")
}

/**
 * Returns an empty string when no "oaid" value is stored; reportOppoRegister treats empty as
 * having nothing to send.
 */
fun getOaid(): String {
    return ConfigStore.get("oaid", "")
}

fun initAnalytics(context: Context) {
    // 初始化分析实例
    HiAnalytics.getInstance(context)
    if (!isProdEnv) {
        HiAnalytics.getInstance(context).setAnalyticsEnabled(false)
        HiAnalyticsTools.enableLog()
    }
}

fun reportRegister(context: Context, ssoSub: String) {
    // The returned value is compared against channel names, and only "huawei" and "oppo" lead to
    // any report.
    val channel = ApkDigestCache.getApkHash(context.applicationContext)
    if (isProdEnv && channel == "huawei") {
        val bundle = Bundle()
        bundle.putString("\$RegistMethod", "手机号")
        bundle.putString("\$AccountType", "手机号")
        bundle.putString("ssoID", ssoSub)
        HiAnalytics.getInstance(context).onEvent("\$RegisterAccount", bundle)
    }
    // Not gated by isProdEnv, and it fires only if the lowercased manufacturer contains "oppo",
    // e.g. "OPPO" becomes "oppo" and matches.
    if (channel == "oppo") {
        val lowerCase = Build.MANUFACTURER.lowercase()
        if (lowerCase.contains("oppo")) {
            reportOppoRegister(context)
        }
    }

}

fun reportOppoRegister(context: Context) {
    if (getOaid().isEmpty()) {
        return
    }
    // This single timestamp feeds the body, the signature input and the timestamp header, so all
    // three agree.
    val timeSt = System.currentTimeMillis()
    LogUtils.debug("reportOppoRegisterEvent", "oaid==%s",getOaid())
    val map = HashMap<String, Any>()
    map["ouId"] = encryptOuId(getOaid())
    map["timestamp"] = timeSt
    map["pkg"] = context.packageName
    map["dataType"] = 2
    map["channel"] = 1
    map["type"] = 0
    map["ascribeType"] = 0
    // HTML escaping is off so characters like "=" in the Base64 ouId are not turned into unicode
    // escapes, keeping the signed string identical to the sent body.
    val json = GsonBuilder()
        .disableHtmlEscaping()  // 禁用HTML字符转义
        .create()
        .toJson(map)
    LogUtils.debug("reportOppoRegisterEvent", "map==%s",json)
    // Signature input is the JSON text, then the millisecond timestamp, then a fixed secret,
    // concatenated in that order.
    val oneSignString = DownloadKeyUtils.sign(json + timeSt + "SIGN_SECRET_PLACEHOLDER")
    val body = RequestBody.create(
        MediaType.parse("application/json;charset=utf-8"),
        json,
    )
    val request: Request = Request.Builder()
        .url("https://api.ads.heytapmobi.com/api/uploadActiveData")
        .addHeader("signature", oneSignString)
        .addHeader("timestamp", timeSt.toString())
        .addHeader("Content-Type", "application/json")
        .post(body)
        .build()
    val okHttpClient = HttpManager.createPlainClient()
    // Sent asynchronously; failure and response are only logged, so the caller gets no result and
    // nothing is retried.
    okHttpClient.newCall(request).enqueue(object : Callback {

        override fun onFailure(call: Call, e: IOException) {
            LogUtils.debug("reportOppoRegisterEvent",  "response error==%s",  e.message)
        }

        override fun onResponse(call: Call, response: Response) {
            val string1 = response.body()?.string()
            LogUtils.debug("reportOppoRegisterEvent",  "response==%s",string1)
        }
    })
}

fun initChannel(context: Context, channelName: String) {
    // Only in production does it initialize the shared-preferences helper, allow network access,
    // then set the channel name.
    if (isProdEnv) {
        SharedPrefUtil.init(context)
        AccessNetworkManager.getInstance().setAccessNetwork(true)
        HiAnalytics.getInstance(context).setChannel(channelName)
    }
}
