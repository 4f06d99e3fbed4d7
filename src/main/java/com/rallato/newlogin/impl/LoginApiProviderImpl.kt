/*
 * Adapts login backend calls to the LoginApi interface. Each method gets an upstream Flow, either
 * from LoginBaseApi or, for a phone change, from a signed JSON POST made through createApi. It
 * wraps that flow in a small Flow class whose collect passes every upstream item to a matching
 * FlowCollector. The collector turns each item into the downstream value: true for password, phone
 * and login calls, or the phone field for the SMS call. The wrappers hold no state, so each
 * collect of a returned flow collects its upstream again, and nothing is emitted if the upstream
 * emits nothing.
 */
package com.rallato.newlogin.impl

import app.config.LoginApi
import app.network.SignatureInterceptors
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.vendor.soslogin.api.LoginBaseApi
import com.rallato.vendor.soslogin.bean.SSOSmsBean
import com.rallato.vendor.soslogin.bean.SSOUserInfoBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

object LoginApiProviderImpl : LoginApi {
    override fun checkLogin(): Flow<Boolean> {
        return LoginBaseApi.hasPasswordSet()
    }

    /**
     * The returned flow emits the phone from each SMS response's data, or null when a response has
     * no data.
     */
    override fun sendSmsCode(newPhone: String): Flow<String?> {
        val sendIdentitySms = LoginBaseApi.sendIdentitySms(newPhone)
        return SendIdentitySmsFlow(sendIdentitySms)
    }

    /**
     * Emits true for each item the change-password flow yields, including a null user bean, and
     * the bean itself is discarded.
     */
    override fun changePassword(oldPassword: String, newPassword: String): Flow<Boolean> {
        val changePassword = LoginBaseApi.changePassword(oldPassword, newPassword)
        return ChangePasswordFlow(changePassword)
    }

    /**
     * Sends the new phone and SMS code as a JSON body to the update-phone endpoint, signed with
     * the logged-in signature type, and emits true for each response item whatever its content.
     */
    override fun changePhone(code: String, newPhone: String): Flow<Boolean> {
        val paramMap = mutableMapOf<String, String>()
        paramMap["phone"] = newPhone
        paramMap["smsCode"] = code
        val createApi = createApi()
        val post = createApi.postJson(
            "/qzd-bff-app/qzd/v1/sso/user/updateSsoPhoneByUser", paramMap,
            SignatureInterceptors.SignatureType.LOGINED_SIG_TYPE.type
        )
        // The response is parsed as StringBean, whose content UpdatePhoneNumberCollector never
        // reads.
        val safeFlow = post.asSafeFlow(StringBean::class.java, false)
        return UpdatePhoneNumberFlow(safeFlow)
    }

    /**
     * Passes the phone, password and SMS code to resetPasswordBySms and emits true for each item
     * that flow yields.
     */
    override fun login(
        phone: String,
        password: String,
        smsCode: String
    ): Flow<Boolean> {
        val resetPasswordBySms = LoginBaseApi.resetPasswordBySms(phone, password, smsCode)
        return ResetPasswordBySmsFlow(resetPasswordBySms)
    }


    class UpdatePhoneNumberFlow(private val flow: Flow<StringBean>) :
        Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(UpdatePhoneNumberCollector(collector))
        }

    }


    class UpdatePhoneNumberCollector(private val collector: FlowCollector<Boolean>) :
        FlowCollector<StringBean> {
        /**
         * Emits true once per upstream item without looking at it, so this collector never emits
         * false.
         */
        override suspend fun emit(value: StringBean) {
            collector.emit(true)
        }

    }

    class SendIdentitySmsFlow(private val flow: Flow<SSOSmsBean.WarrperSSOSmsBean>) :
        Flow<String?> {
        override suspend fun collect(collector: FlowCollector<String?>) {
            flow.collect(SendIdentitySmsCollector(collector))
        }

    }


    class SendIdentitySmsCollector(private val collector: FlowCollector<String?>) :
        FlowCollector<SSOSmsBean.WarrperSSOSmsBean> {
        override suspend fun emit(value: SSOSmsBean.WarrperSSOSmsBean) {
            collector.emit(value.data?.phone)
        }

    }

    class ChangePasswordFlow(private val flow: Flow<SSOUserInfoBean?>) :
        Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(ChangePasswordCollector(collector))
        }

    }


    class ChangePasswordCollector(private val collector: FlowCollector<Boolean>) :
        FlowCollector<SSOUserInfoBean?> {
        /**
         * Null values reach here too and still produce true.
         */
        override suspend fun emit(value: SSOUserInfoBean?) {
            collector.emit(true)
        }

    }

    class ResetPasswordBySmsFlow(private val flow: Flow<SSOUserInfoBean?>) :
        Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(ResetPasswordBySmsCollector(collector))
        }

    }


    class ResetPasswordBySmsCollector(private val collector: FlowCollector<Boolean>) :
        FlowCollector<SSOUserInfoBean?> {
        override suspend fun emit(value: SSOUserInfoBean?) {
            collector.emit(true)
        }

    }
}
