/*
 * Carries an external launch URL into the app and acts on it. The URL is wrapped as VendorData
 * JSON. createVendorIntent puts it in an intent extra, and storeVendorData writes it directly to
 * ConfigStore. handleVendorIntent copies a valid extra into the same ConfigStore key.
 * handleCachedVendorData later reads that key, optionally reports a push click, routes the URL
 * through QZDRouterSchemeParser.match2 and removes the entry. Every path shares the single key
 * "5", so a newer entry overwrites a pending one.
 */
package com.rallato.clientapp.common.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.rallato.clientapp.common.common.api.bean.IApiBean
import app.ui4.QzdContext
import app.route.RouteBuilder
import prefs.ConfigStore
import app.util4.AppActivityStack
import app.util4.JsonUtils
import app.util4.LogUtils

class QZDRouterVendorHandler {

    companion object {

        fun createVendorIntent(context: Context, data: String): Intent {
            LogUtils.printFallback(TAG, "setupVendorIntent${data}")
            // If the handler activity is already in AppActivityStack, it is targeted directly,
            // with NEW_TASK so it can be started from a non-Activity context. Otherwise the
            // package's own launch intent is used, or an empty Intent if there is none.
            val intent = if (AppActivityStack.containsActivity(RouteUrls.factory.vendorHandlerPath())) {
                Intent(context, QZDRouterVendorHandlerActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            } else {
                context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
            }

            // The default signature and dataType are kept, so valid() passes for non-empty data.
            // handleVendorIntent reads this extra back.
            intent.putExtra(VENDOR_DATA, JsonUtils.gson.toJson(VendorData(data)))

            return intent
        }

        fun storeVendorData(context: Context, data: String) {
            LogUtils.info(TAG, "setupVendorData, data: %s", data)
            val pondData = JsonUtils.gson.toJson(VendorData(data))
            ConfigStore.put("5", pondData)
        }

        /**
         * 检查缓存的拉活数据，数据有效时执行跳转并清除缓存
         * @return 数据有效并已处理时返回 true
         */
        fun handleCachedVendorData(context: Context): Boolean {
            val pondData = ConfigStore.get("5", "")
            LogUtils.info(TAG, "handlerSkip, pondData: %s", pondData)
            if (pondData != null) {
                val data = JsonUtils.fromJson(pondData, VendorData::class.java)
                // An invalid or unparsable entry is neither removed nor routed, and the method
                // returns false.
                if (data?.valid() == true) {
                    when (data.dataType) {
                        "text/url" -> {
                            val uri = Uri.parse(data.data)
                            // 需要上报时，上报推送点击
                            if (uri.getBooleanQueryParameter("report", false)) {
                                RouteBuilder("qzd://app/im/pushNoticeClickReport")
                                    .putExtra("pushTitle", uri.getQueryParameter("pushTitle"))
                                    .putExtra("contentTitle", uri.getQueryParameter("contentTitle"))
                                    .putExtra("applicationName", uri.getQueryParameter("applicationName"))
                                    .start()
                            }
                            // defaultOperating stays true, so a URL that matches no registered
                            // item falls through to the default web-view operation.
                            QZDRouterSchemeParser.match2(
                                context,
                                data.data,
                                QZDRouterSchemeParser.OperatingExt(QzdContext.createBuilder().setTarget(context).build())
                            )
                        }
                        else -> Unit
                    }

                    // The entry is removed after dispatch whatever match2 found.
                    ConfigStore.remove("5")

                    return true
                }
            }

            return false
        }

        /**
         * 从 Intent 中读取拉活数据，数据有效时缓存起来
         */
        fun handleVendorIntent(context: Context, intent: Intent) {
            val vendorDataStr = intent.getStringExtra(VENDOR_DATA)
            LogUtils.info(TAG, "handlerVendorData, vendorDataStr: %s", vendorDataStr)
            val data = if (vendorDataStr != null)
                JsonUtils.fromJson(vendorDataStr, VendorData::class.java) else null
            // The raw extra string is cached unchanged. Invalid data leaves any existing cached
            // entry in place.
            val isValidData = data?.valid() == true
            LogUtils.info(TAG, "handlerVendorData, isValidData: %s", isValidData)
            if (isValidData) {
                ConfigStore.put("5", vendorDataStr)
            }
        }

        private const val TAG = "QZDRouterVendorHandler"

        private const val VENDOR_DATA = "vendor_data"
    }

    /**
     * 拉活数据封装
     */
    data class VendorData(
        val data: String,
        val signature: String = "",
        val dataType: String = "text/url"
    ) : IApiBean {

        /**
         * 数据是否有效
         * 目前数据类型仅支持 text/url
         */
        fun valid(): Boolean = dataType == "text/url" && !TextUtils.isEmpty(data)
    }
}
