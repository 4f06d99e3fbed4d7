/*
 * Describes one tool app entry from the API and works out which URL opening it should use.
 * getGoToUrl takes one of two paths. When the code is in the forced list or requestUrl is empty,
 * it builds a route through AppDispatchRouter.urlBuilder. Otherwise it returns requestUrl with
 * businessSource added as a query parameter. hasPermission and hasMidF are mutable and read at
 * call time, so set them before calling getGoToUrl.
 */
package com.rallato.clientapp.me.mvvm.bean

import android.net.Uri
import android.os.Build
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.AppDispatchRouter
import mehome.MeHomeBean
import java.net.URLEncoder

data class ToolAppBean(
    val applicationId: String = "",
    val logo: String = "",
    val applicationName: String = "",
    val applicationDesc: String = "",
    val permissionDesc: String = "",
    val applicationCode: String = "",
    val applicationType: Int? = null,
    val firstPlace: Int? = null,
    val myApp: Int? = null,
    val hasLogin: Int? = null,
    //跳转地址
    val requestUrl: String? = "",
    var extMsg: String? = null,
    var businessSource: String? = null
) : IApiBean, MeHomeBean {

    //是否有权限
    var hasPermission = 0
    var hasMidF = false

    //强制匹配路由的列表
    private fun isForceMatchAppCode(): Boolean {
        // Only these five codes force router dispatch even when requestUrl is present.
        return when (applicationCode) {
            "enterpriseArchives",
            "mySell",
            "myNeed",
            "myFollow",
            "share" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * True when hasLogin is 1, and always true for myFollow whatever hasLogin holds.
     */
    val isNeedToLogin: Boolean
        //部分功能不需要登录
        get() = hasLogin == 1 || this.applicationCode == "myFollow"

    /**
     * 返回需要打开的对应URL
     */
    fun getGoToUrl(): String {
        return if (isMatchAppCode()) {
            // A null extMsg leaves this null, and toString below turns it into the text "null".
            var extMsgEncode: String? = null
            extMsg?.let {
                extMsgEncode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    URLEncoder.encode(it, "UTF-8")
                }else{
                    URLEncoder.encode(it)
                }
            }
            // Because toString is called on nullable values, a null encoded extMsg or merged URL
            // reaches buildUrl as "null".
            AppDispatchRouter.urlBuilder.buildUrl(
                applicationCode,
                extMsgEncode.toString(),
                hasMidF,
                hasPermission,
                applicationName,
                mergeUrl().toString()
            ).let {
                // businessSource is joined with & without encoding, so a route ending in ?a=1
                // gains &businessSource=value.
                if (businessSource.isNullOrEmpty()) {
                    it
                } else {
                    "$it&businessSource=$businessSource"
                }
            }
        } else {
            // Reached only when requestUrl is non-empty and the code is not forced, so mergeUrl
            // returns the parsed URL here.
            mergeUrl() ?: ""
        }
    }

    private fun isMatchAppCode(): Boolean {
        return isForceMatchAppCode() ||
                requestUrl.isNullOrEmpty()
    }

    /**
     * 合并requestUrl
     */
    private fun mergeUrl(): String? {
        return when {
            // A null or empty requestUrl is passed back unchanged without adding businessSource.
            requestUrl.isNullOrEmpty() -> {
                requestUrl
            }
            else -> {
                // When businessSource is null, the parameter is omitted.
                Uri.parse(requestUrl).buildUpon()
                    .apply { businessSource?.let { appendQueryParameter("businessSource", it) } }
                    .build().toString()
            }
        }
    }
}
