/*
 * Sends identity card data to a backend endpoint and reports the parsed face-id result, or an
 * error, through the given callbacks. requestFaceId posts a JSON map, parses the response into the
 * wrapper bean and returns the subscription, so a caller can tie it to a lifecycle.
 */
package com.rallato.clientapp.facecorebody

import com.rallato.clientapp.facecorebody.bean.FaceCoreBodyFaceIdBean
import app.debug.UrlConfig
import network2.HttpClient
import net.ApiException

class FaceIdRepository {
    companion object {
        // 请求 faceId
        fun requestFaceId(
            idNo: String,
            name: String,
            frontImg: String,
            backImg: String?,
            sendSuccess: (bean: FaceCoreBodyFaceIdBean) -> Unit,
            sendError: (errCode: String, errMsg: String) -> Unit
        ) = HttpClient.parseResponse(
            HttpClient.client().postJson(
                UrlConfig.buildBffPath("qzd/v1/tencent/real/getfaceid"),
                HashMap<String, String>().apply {
                    // backImg is sent only when it is non-null; the other three fields are always
                    // included.
                    backImg?.let { this["backImg"] = it }
                    this["frontImg"] = frontImg
                    this["idNo"] = idNo
                    this["name"] = name
                }
            ),
            FaceCoreBodyFaceIdBean.FaceCoreBodyFaceIdWrapBean::class.java
        ).subscribe(
            {
                // Only the wrapper's data field is handed on.
                sendSuccess(it.data)
            },
            {
                // Errors that are not an ApiException lose their details and are reported with
                // code -1 and a fixed message.
                val apiException = it as? ApiException
                if (apiException != null) {
                    sendError(apiException.code.toString(), apiException.msg)
                } else {
                    sendError("-1", "未知错误")
                }
            }
        )
    }
}
