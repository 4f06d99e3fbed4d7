/*
 * Wraps the SSO account endpoints as Flows built on createApi(): password login and change, SMS
 * codes, SMS or one-key login and registration, password reset, account status, and WeChat bind,
 * check, unbind and login. Most calls go to a URL made by buildUrl from the provider set in
 * configure, and most POST a JSON body seeded by baseParams with the configured clientId, so
 * configure has to run before those calls. changePassword and reqCompleteInfoFlag use fixed
 * relative paths instead. loginRegisterBySms chains two requests: the login or registration ticket
 * is passed to the complete-info query, and that query's result is written back into the same
 * bean.
 */
@file:Suppress("DEPRECATION_ERROR")
package com.rallato.vendor.soslogin.api

import android.net.Uri
import app.crypto.GsonHolder
import app.crypto.SignType
import app.crypto.rsaEncrypt
import com.rallato.clientapp.common.common.api.bean.BooleanBean
import com.rallato.clientapp.common.common.api.bean.ServerStatusIpsBean
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.vendor.soslogin.bean.CompleteInfoFlag
import com.rallato.vendor.soslogin.bean.OneKeyLoginBean
import com.rallato.vendor.soslogin.bean.SSOSmsBean
import com.rallato.vendor.soslogin.bean.SSOTicketBean
import com.rallato.vendor.soslogin.bean.SSOUserInfoBean
import com.rallato.vendor.soslogin.bean.WxBindInfoBean
import com.rallato.vendor.soslogin.bean.WxUnbindInfoBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * There is a single shared instance, so the configured provider and clientId apply to every
 * caller.
 */
object LoginBaseApi {
    /** Callers reach the API through instance; it is this object. */
    val instance: LoginBaseApi get() = this

    /**
     * This is null until configure runs. buildUrl invokes it on every call rather than caching its
     * result, so if the provider returns a different address, the next request uses it.
     */
    private var baseUrlProvider: (() -> String)? = null
    /**
     * This is null until configure runs. baseParams copies it into each body, and hasPasswordSet
     * sends it as an empty string when it is null.
     */
    private var clientId: String? = null

    //region Url Methods

    /**
     * 配置老服务地址和client id
     */
    fun configure(userClientId: String?, ssoTicketUrl: () -> String) {
        // Only the function is stored here; it is invoked later, once per request.
        baseUrlProvider = ssoTicketUrl
        clientId = userClientId
    }

    /**
     * Each call returns a new map, so the fields that the callers' also-blocks add never leak into
     * another request.
     */
    private fun baseParams(): MutableMap<String, Any?> {
        return mutableMapOf("clientId" to clientId)
    }

    /**
     * Uri.Builder.path replaces the whole path of the base address but keeps its scheme, host and
     * query, so any path already on the base is dropped rather than prefixed.
     */
    private fun buildUrl(path: String): String =
        Uri.parse(baseUrlProvider?.invoke()).buildUpon().path(path).build().toString()

    //endregion

    //region Soslogin兼容老服务接口
    /**
     * 修改密码
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    fun changePassword(
        oldPassword: String,
        newPassword: String
    ): Flow<SSOUserInfoBean> = createApi().postBody(
        "/qzd-bff-app/qzd/v1/sso/user/updatePasswordByAuth",
        toJsonBody(mapOf("oldPassword" to rsaEncrypt(oldPassword), "newPassword" to rsaEncrypt(newPassword))),
        SignType.LOGINED_SIG_TYPE.type
    ).asSafeFlow(StringBean::class.java).map { SSOUserInfoBean() }

    /**
     * 登录接口
     * @param account 账号
     * @param password 密码
     */
    fun loginByPassword(account: String, password: String): Flow<SSOTicketBean> = createApi().postBody(
        buildUrl("v1/security/login_password"),
        toJsonBody(
            baseParams().also {
                // The account is sent under "username", and only the password goes through
                // rsaEncrypt.
                it["username"] = account
                it["password"] = rsaEncrypt(password)
            }
        ),
        SignType.SSO_SIG_TYPE.type
    ).asSafeFlow(SSOTicketBean.WrapperSSOTicketBean::class.java, false).map { it.data }

    /**
     * 是否设置过密码
     */
    fun hasPasswordSet(): Flow<Boolean> = createApi().getSigned(
        buildUrl("/v1/user/pwd/profile"),
        mutableMapOf<String, String>().also { it["clientId"] = clientId.orEmpty() },
        SignType.SSO_NEED_TOKEN.type
    ).asSafeFlow(BooleanBean::class.java).map { it.data }

    /**
     * 短信登录注册接口
     * @param phone 手机号
     * @param smsCode 验证码
     * @param oneKeyLoginBean 一键登录信息，不为空时按一键登录方式请求
     * @param loginType 登录类型，用于查询是否需要完善信息
     */
    fun loginRegisterBySms(
        phone: String,
        smsCode: String?,
        oneKeyLoginBean: OneKeyLoginBean?,
        loginType: Int
    ): Flow<SSOTicketBean> =
        loginRegisterApi(
            phone,
            smsCode,
            oneKeyLoginBean
        ).flatMapConcat { bean ->
            reqCompleteInfoFlag(bean.ticket, loginType).map { flag ->
                bean.showCompleteFlag = flag.showComplete()
                // The ticket from the flag response replaces the login ticket only when it is
                // non-null; otherwise the original login ticket is kept.
                flag.ticket?.let {
                    bean.ticket = it
                }
                // The bean emitted is the same one from the login call, now mutated with the flag
                // result.
                bean
            }
        }

    /**
     * 密码重置
     * @param phone 手机号
     * @param password 新密码
     * @param smsCode 验证码
     */
    fun resetPasswordBySms(
        phone: String,
        password: String,
        smsCode: String
    ): Flow<SSOUserInfoBean> = createApi().postBody(
        buildUrl("v1/user/reset_password"),
        toJsonBody(
            baseParams().also {
                it["phone"] = phone
                it["smsCode"] = smsCode
                // Only the password goes through rsaEncrypt; phone and smsCode are sent as given.
                it["password"] = rsaEncrypt(password)
            }
        ),
        SignType.SSO_SIG_TYPE.type
    ).asSafeFlow(SSOUserInfoBean.WrapperSSOUserInfoBean::class.java).map { it.data }

    /**
     * 获取二要素验证的验证码
     * @param phone 手机号
     */
    fun sendIdentitySms(phone: String): Flow<SSOSmsBean.WarrperSSOSmsBean> =
        createApi().postBody(
            buildUrl("v1/common/sms/sendidentity"),
            toJsonBody(baseParams().also { it["phone"] = phone }),
            SignType.SSO_SIG_TYPE.type
        ).asSafeFlow(SSOSmsBean.WarrperSSOSmsBean::class.java)

    /**
     * 获取修改密码验证码
     * @param phone 手机号
     */
    fun sendModifyPasswordSms(phone: String): Flow<SSOSmsBean> =
        createApi().postBody(
            buildUrl("v1/common/sms/sendpassword"),
            toJsonBody(baseParams().also { it["phone"] = phone }),
            SignType.SSO_SIG_TYPE.type
        ).asSafeFlow(SSOSmsBean.WarrperSSOSmsBean::class.java).map { it.data }

    /**
     * 发送注册登录短信验证码
     * @param phone 手机号
     * @param unionId 微信unionId，可为空
     */
    fun sendRegisterLoginSms(
        phone: String,
        unionId: String?
    ): Flow<SSOSmsBean> = createApi().postBody(
        buildUrl("/v1/common/sms/send_register_login"),
        toJsonBody(baseParams().also {
            it["phone"] = phone
            // When unionId is null, the "unionid" key is left out entirely rather than sent as
            // null.
            if (unionId != null) it["unionid"] = unionId
        }),
        SignType.SSO_SIG_TYPE.type
    ).asSafeFlow(SSOSmsBean.WarrperSSOSmsBean::class.java).map { it.data }

    /**
     * 获取账号状态
     * @param account 账号
     */
    fun getAccountStatus(account: String): Flow<ServerStatusIpsBean> =
        createApi().postBody(
            buildUrl("v1/security/verify_status"),
            toJsonBody(baseParams().also { it["phone"] = account }),
            SignType.SSO_SIG_TYPE.type
        ).asSafeFlow(ServerStatusIpsBean::class.java)

    /**
     * 第三方微信账号绑定
     * @param unionId 微信unionId
     * @param nickname 昵称
     * @param headImgUrl 头像地址
     */
    fun bindWx(
        unionId: String,
        nickname: String,
        headImgUrl: String
    ): Flow<WxBindInfoBean> =
        createApi().postBody(
            buildUrl("/v1/user/bind/platform"),
            toJsonBody(baseParams().also {
                // The platform is fixed to WX and the unionId is sent as loginCode. Unlike the
                // other SSO POST calls here, no sign type argument is passed.
                it["platformType"] = "WX"
                it["loginCode"] = unionId
                it["nickname"] = nickname
                it["headImgUrl"] = headImgUrl
            })
        ).asSafeFlow(WxBindInfoBean.Wrapper::class.java).map { it.data }

    /**
     * 校验当前第三方微信登录账号是否绑定某个登录账号
     */
    fun checkWxBind(): Flow<WxBindInfoBean> =
        createApi().get(buildUrl("/v2/auth/check"))
            .asSafeFlow(WxBindInfoBean.Wrapper::class.java).map { it.data }

    /**
     * This emits true whenever the wrapped response comes through, without reading its content.
     */
    fun unbindWx(): Flow<Boolean> =
        createApi().get(buildUrl("/v2/wx/unbind"))
            .asSafeFlow(WxUnbindInfoBean.Wrapper::class.java).map { true }

    /**
     * 第三方微信登录
     * @param unionId
     * @param nickname
     * @param profilePhoto
     * @param openid
     * @param token
     * @return SSOTicketBean
     */
    fun wxLogin(
        unionId: String,
        nickname: String?,
        profilePhoto: String?,
        openid: String,
        token: String
    ): Flow<SSOTicketBean> = createApi().postBody(
        buildUrl("v2/platform/login"),
        toJsonBody(
            baseParams().also {
                it["platformType"] = "WX"
                it["loginCode"] = unionId
                // The photo and nickname keys are omitted when null, while openid and accessToken
                // are always sent.
                if (profilePhoto != null) {
                    it["headImgUrl"] = profilePhoto
                }
                if (nickname != null) {
                    it["nickname"] = nickname
                }
                it["openid"] = openid
                it["accessToken"] = token
            }
        ),
        SignType.SSO_SIG_TYPE.type
    ).asSafeFlow(SSOTicketBean.WrapperSSOTicketBean::class.java).map { it.data }

    /**
     * This is shared by SMS and one-key login, and phone and smsCode are added only when non-null.
     * For example, smsCode "1234" with no one-key bean gives {clientId, phone, smsCode, mode=0},
     * while a bean with only mobileToken set and a null smsCode gives {clientId, phone,
     * mobileToken, mode=2}.
     */
    private fun loginRegisterApi(
        phone: String?,
        smsCode: String?,
        oneKeyLoginBean: OneKeyLoginBean?
    ): Flow<SSOTicketBean> = createApi().postBody(
        buildUrl("v1/user/phone/login/register"),
        toJsonBody(baseParams().also { m ->
            phone?.let { m["phone"] = it }
            smsCode?.let { m["smsCode"] = it }
            oneKeyLoginBean?.let {
                // Each one-key token is copied only if it is non-null, but mode 2 is set whenever
                // a bean is given, even if all three tokens are null.
                if (it.mobileToken != null) m["mobileToken"] = it.mobileToken
                if (it.mobileOpToken != null) m["mobileOpToken"] = it.mobileOpToken
                if (it.mobileOperator != null) m["mobileOperator"] = it.mobileOperator
                m["mode"] = 2
            } ?: run {
                // This runs only when oneKeyLoginBean is null: the let block ends with an indexed
                // assignment, so it yields Unit and never null.
                m["mode"] = 0
            }
        }),
        SignType.SSO_SIG_TYPE.type
    ).asSafeFlow(SSOTicketBean.WrapperSSOTicketBean::class.java, false).map { it.data }

    /**
     * This posts a plain map through postJsonResponse rather than toJsonBody. The type and the
     * current time in milliseconds are sent as strings, and no clientId is included.
     */
    private fun reqCompleteInfoFlag(
        ticket: String,
        loginType: Int
    ): Flow<CompleteInfoFlag> = createApi().postJsonResponse(
        "/qzd-bff-app/qzd/v1/sso/user/collectInfoFlag",
        mapOf(
            "ticket" to ticket,
            "type" to loginType.toString(),
            "time" to System.currentTimeMillis().toString()
        )
    ).asSafeFlow(CompleteInfoFlag.Wrapper::class.java).map { it.data }

    /**
     * If GsonHolder.toJson returns null, orEmpty turns it into an empty body. Kotlin's toByteArray
     * encodes the string as UTF-8, and the media type is application/json with no charset
     * parameter.
     */
    private fun toJsonBody(map: Map<String, Any?>?): RequestBody =
        RequestBody.create(
            MediaType.parse("application/json"),
            GsonHolder.toJson(map).orEmpty().toByteArray()
        )
    //endregion
}
