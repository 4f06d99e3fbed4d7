package com.rallato.newlogin

import android.app.Activity
import app.smsvalidate.startSmsValidate
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 打开短信验证码页面；验证码由页面以 "codeId" 返回给调用的 Activity（onActivityResult，requestCode）
 */
class GoToSmsValidateActivity : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        // The result comes back through onActivityResult, so an Activity is needed.
        val activity = request.getContext() as? Activity ?: return
        val phone = request.getString("phone").orEmpty()
        val smsValidateType = request.getInt("smsValidateType") ?: -1
        val requestCode = request.getInt("requestCode") ?: 0
        activity.startSmsValidate(phone, smsValidateType, requestCode)
        listener?.onResult(RouterResponse.success())
    }
}
