/*
 * Builds flows that yield an SSOTicketBean for password, SMS or one-key, and ticket login. When
 * password login fails, the code queries the account status and turns that result into an error,
 * so the flow ends with either a ticket or one chosen exception. Ticket login posts the ticket
 * parameters plus the login type and unwraps the wrapper's data. The class keeps no state, and
 * each call returns a new flow.
 */
package com.rallato.login.repository

import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.library.BaseApplication
import com.rallato.vendor.soslogin.api.LoginBaseApi
import com.rallato.vendor.soslogin.bean.OneKeyLoginBean
import com.rallato.vendor.soslogin.bean.SSOTicketBean
import app.network.SignatureInterceptors
import app.request.buildParamsWithTicket
import net.ApiException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

class LoginRepository {

    /**
     * 用户点击账号登录接口
     * 1.如果登录成功，直接返回SSOTicketBean
     * 2.如果登录失败，查询账号状态：状态码为-121时抛出登录的异常，否则抛出查询返回的异常
     */
    fun login(account: String, password: String): Flow<SSOTicketBean> {
        // The outer catch sees only failures of loginByPassword, and whatever it throws reaches
        // the collector.
        return LoginBaseApi.instance.loginByPassword(account, password)
            // 如果登录失败，会查询账户状态
            .catch { loginError ->
                val flow: Flow<SSOTicketBean> = LoginBaseApi.instance.getAccountStatus(account)
                    .map {
                        // Status -121 rethrows the original login error; any other status, say 5,
                        // becomes ApiException(5, msg()).
                        val error = if (it.status == -121) {
                            // 状态码为-121，返回登录的错误
                            loginError
                        } else {
                            // 否则，返回查询结果的错误
                            ApiException(it.status, it.msg())
                        }
                        // Every branch throws, so this fallback flow never emits a ticket.
                        throw error
                    }
                    .catch { checkError ->
                        val error =
                            if (checkError is ApiException && checkError.code == -121) {
                                // 查询错误码为-121，返回登录错误
                                loginError
                            } else {
                                // 否则，返回最新的错误
                                checkError
                            }
                        throw error
                    }

                // Emitting the fallback flow hands its error, never a value, on to the collector.
                emitAll(flow)
            }
    }

    /**
     * 一键登录或者是验证码登录
     */
    fun loginWithOneKey(
        account: String,
        smsCode: String?,
        oneKeyBean: OneKeyLoginBean?,
        loginType: Int
    ): Flow<SSOTicketBean> {
        return LoginBaseApi.instance.loginRegisterBySms(
            phone = account,
            smsCode = smsCode,
            oneKeyLoginBean = oneKeyBean,
            loginType = loginType
        )
    }

    /**
     * 使用用户的登录信息和ticket来登录
     */
    fun loginWithTicket(ticket:String,loginType:Int): Flow<SSOTicketBean> {
        val map = BaseApplication.mContext.buildParamsWithTicket(ticket)
        // Set after the ticket params are built, so it replaces any loginType entry they already
        // hold.
        map["loginType"] = loginType.toString()
        return createApi()
            .postJson("/qzd-bff-app/qzd/v1/sso/user/newUniteLogin", map, SignatureInterceptors.SignatureType.LOGIN_SIG_TYPE.type)
            .asSafeFlow(SSOTicketBean.WrapperSSOTicketBean::class.java, false)
            .map { it.data }
    }
}
