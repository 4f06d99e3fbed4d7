package com.rallato.clientapp.facecorebody

import android.content.Context
import android.os.Bundle
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceContant
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus

/**
 * Runs Tencent Cloud face verification (人脸核身) for a face id fetched by FaceIdRepository:
 * logs in to the SDK with the attempt's data, starts the face screen, and answers [launch]'s
 * onSuccess with the face id and order number, or onFail with the SDK's error code and text
 * ("41000" is the user leaving the face screen). Written from its caller, NavigationToFaceService.
 */
object FaceVerifyLauncher {

    /** The openapi version the SDK's login expects. */
    private const val OPEN_API_VERSION = "1.0.0"

    fun launch(
        context: Context,
        orderNo: String,
        faceSign: String,
        faceId: String,
        nonceStr: String,
        userId: String,
        onSuccess: (faceId: String, orderNo: String) -> Unit,
        onFail: (errorCode: String, message: String) -> Unit,
    ) {
        val data = Bundle().apply {
            // The WB app id and the licence come with the app's console registration, which this
            // code does not hold; none is made up here.
            putSerializable(
                WbCloudFaceContant.INPUT_DATA,
                WbCloudFaceVerifySdk.InputData(
                    faceId, orderNo, "", OPEN_API_VERSION, nonceStr, userId, faceSign,
                    FaceVerifyStatus.Mode.GRADE, ""
                )
            )
        }
        val sdk = WbCloudFaceVerifySdk.getInstance()
        sdk.initAdvSdk(context, data, object : WbCloudFaceVerifyLoginListener {
            override fun onLoginSuccess() {
                sdk.startWbFaceVerifySdk(context, object : WbCloudFaceVerifyResultListener {
                    override fun onFinish(result: WbFaceVerifyResult?) {
                        if (result != null && result.isSuccess) {
                            onSuccess(faceId, orderNo)
                        } else {
                            val error = result?.error
                            onFail(error?.code.orEmpty(), error?.desc.orEmpty())
                        }
                        sdk.release()
                    }
                })
            }

            override fun onLoginFailed(error: WbFaceError?) {
                onFail(error?.code.orEmpty(), error?.desc.orEmpty())
                sdk.release()
            }
        })
    }
}
