/*
 * Builds the two SMS requests used at login, sending a code and checking it, and maps each
 * response wrapper to its SmsModel data; the view model holds no state.
 */
package com.rallato.login.viewmodel

import androidx.lifecycle.ViewModel
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.newlogin.api.bean.SmsModel
import app.network.SignatureInterceptors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LoginSmsViewModel : ViewModel() {

    /**
     * 校验验证码
     */
    fun checkSmsCode(
        phone: String,
        smsType: Int,
        smsCode: String,
    ): Flow<SmsModel> {
        // Unlike sendSms, this call passes no signature type, and smsType is sent as a string.
        return createApi().postJsonResponse("/qzd-bff-app/qzd/v1/unite/sms/checkSmsCodeInLogin", mapOf(
            "account" to phone,
            "code" to smsCode,
            "smsType" to smsType.toString()))
            .asSafeFlow(SmsModel.SmsModelWrapperBean::class.java)
            .map { it.data }
    }

    /**
     * 发送验证码
     */
    fun sendSms(phone: String, type:Int): Flow<SmsModel> {
        // Signed with LOGINED_SIG_TYPE, whereas ticket login uses LOGIN_SIG_TYPE.
        return createApi().postJson(
            "/qzd-bff-app/qzd/v1/unite/sms/sendSmsInLogin", mapOf(
            "account" to phone,
            "smsType" to type.toString()), SignatureInterceptors.SignatureType.LOGINED_SIG_TYPE.type)
            .asSafeFlow(SmsModel.SmsModelWrapperBean::class.java)
            .map { it.data }
    }
}
