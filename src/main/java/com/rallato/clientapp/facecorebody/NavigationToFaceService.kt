/*
 * Handles a router JS API call that starts face verification. It reads identity fields from the
 * request, shows a loading dialog and asks FaceIdRepository for a face id. It then either launches
 * FaceVerifyLauncher with the returned fields or answers at once with the face id. Each outcome
 * reaches the optional listener as a RouterResponse, and every callback path dismisses the dialog.
 * Without a context, the call answers with an empty response and makes no request.
 */
package com.rallato.clientapp.facecorebody

import com.rallato.clientapp.common.common.utils.QZDLifecycleHelper
import loading.LoadingHelper
import app.ui4.QzdContext as HostContext
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import app.router3.ResultCode
import app.util4.orDefault

class NavigationToFaceService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // A context is required both for the loading dialog and for launching verification.
        val context = uriRequest.context()
        if (context != null) {
            // The host context is used only at the end, together with the request's subscription.
            // Missing idNo, name and frontImg become empty strings and the request is still sent.
            // A missing backImg stays null and is left out of the request, and isNeedFaceCore
            // defaults to true.
            val hostContext = uriRequest.getService(HostContext::class.java, "qzdContext")
            // 身份证号
            val idCard = uriRequest.getString("idNo").orEmpty()
            // 姓名
            val name = uriRequest.getString("name").orEmpty()
            // 正面图片
            val frontImg = uriRequest.getString("frontImg").orEmpty()
            // 反面图片
            val backImg = uriRequest.getString("backImg")

            // 是否需要追活检
            val needFaceCore = uriRequest.getBoolean("isNeedFaceCore") ?: true

            // 加载框
            val loading = lazy { LoadingHelper(context) }
            // Reading value here creates the dialog at once, so every later loading.value refers
            // to this same shown instance.
            loading.value.show()
            // The returned subscription is passed to QZDLifecycleHelper below.
            val disposable = FaceIdRepository.requestFaceId(
                idNo = idCard,
                name = name,
                frontImg = frontImg,
                backImg = backImg,
                sendSuccess = { bean ->

                    if (needFaceCore)
                        FaceVerifyLauncher.launch(
                            context = context,
                            orderNo = bean.orderNo.orDefault(""),
                            faceSign = bean.sign.orDefault(""),
                            faceId = bean.faceId.orDefault(""),
                            nonceStr = bean.nonceStr.orDefault(""),
                            userId = bean.userId.orDefault(""),
                            onSuccess = { faceId, orderNo ->
                                loading.value.dismiss()

                                listener?.onCallback(
                                    RouterResponse.success(
                                        Pair(
                                            first = faceId,
                                            second = orderNo
                                        )
                                    )
                                )
                            },
                            onFail = { errorCode, str ->
                                loading.value.dismiss()
                                if (errorCode != "41000") {
                                    // Reached for every code except 41000, which dismisses the
                                    // dialog without answering the listener; any other failure
                                    // returns its code and message with ResultCode.FAIL.
                                    listener?.onCallback(
                                        RouterResponse(
                                            ResultCode.FAIL,
                                            Pair(
                                                first = errorCode,
                                                second = str
                                            )
                                        )
                                    )
                                }
                            }
                        )
                    else {
                        // Without the liveness step, the face id from the backend is returned
                        // directly, with an empty string in place of an order number.
                        loading.value.dismiss()
                        listener?.onCallback(
                            RouterResponse.success(
                                Pair(
                                    first = bean.faceId,
                                    second = ""
                                )
                            )
                        )
                    }

                },
                sendError = { code, msg ->
                    listener?.onCallback(
                        RouterResponse(
                            ResultCode.FAIL,
                            Pair(
                                first = code,
                                second = msg
                            )
                        )
                    )
                    loading.value.dismiss()
                }
            )

            // Binds the request's subscription through QZDLifecycleHelper, using the host context
            // looked up above.
            QZDLifecycleHelper.bindLifecycle(null, hostContext, disposable)
        } else {
            // No request is made, and the listener, if there is one, gets an empty response.
            listener?.onCallback(RouterResponse.empty())
        }
    }
}
