/*
 * Builds the string map of shared request parameters: device id, fixed platform values, app
 * version and current time. Also decides which error codes are worth a retry.
 */
package app.request

import android.content.Context
import app.deviceid.DeviceIdHelper
import app.util4.getVersionName

/**
 * 公共参数
 */
fun Context.buildParamsWithTicket(ticket: String): MutableMap<String, String> {
    return mutableMapOf<String, String>().apply {
        // An empty ticket leaves the key out entirely rather than sending an empty value.
        if (ticket.isNotEmpty()) {
            put("ticket", ticket)
        }

        put("imei", DeviceIdHelper.instance.getDeviceId(this@buildParamsWithTicket))
        put("platform", "0")
        put("platformType", "2")
        put("version", this@buildParamsWithTicket.getVersionName())
        put("time", System.currentTimeMillis().toString())
    }
}

fun Context.buildCommonParams(): MutableMap<String, String> {
    return mutableMapOf<String, String>().apply {
        put("imei", DeviceIdHelper.instance.getDeviceId(this@buildCommonParams))
        put("platform", "0")
        put("platformType", "2")
        put("version", this@buildCommonParams.getVersionName())
        put("time", System.currentTimeMillis().toString())
    }
}

/**
 * Returns false only for the eight listed codes; any other code, including 0, counts as retryable.
 */
fun isRetryableError(errorCode: Int): Boolean {
    return errorCode != -121 && errorCode != -120 && errorCode != 20001 && errorCode != 20002 &&
            errorCode != 20009 && errorCode != 20014 && errorCode != 20105 && errorCode != 20207
}
