/*
 * Decides where a company-related action should send the user: to login, to company association,
 * to an auth-state screen, or on to a caller-supplied callback. The three guard methods check in
 * the same order: a login check first, then "new user with an empty real name", then "non-empty
 * real name". Only a logged-in, non-new user with an empty real name gets past these checks. The
 * Rx subscriptions are bound to the optional Lifecycle, and anything not bound runs until it
 * finishes. The signature-validation endpoint is exposed twice, once as an RxJava Observable and
 * once as a coroutine Flow that drops null data and runs on the IO dispatcher.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.management.netdata

import android.content.Context
import android.util.ArrayMap
import androidx.lifecycle.Lifecycle
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.management.state.AuthState
import com.rallato.greendao.auth.CompanyNewAuthModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addToComposite
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindLifecycle
import app.config.LoginProvider
import app.debug.UrlConfig
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import network2.HttpClient
import network2.parseJsonAsync
import okhttp3.MediaType
import okhttp3.RequestBody
import app.analytics.route.openAssociatedCompany
import app.analytics.route.openAuthState
import app.analytics.route.openCompanyAuth
import app.analytics.route.openCompanyAuthResult
import app.util4.ToastUtils

/**
 * 企业认证接口管理类
 */
class CompanyAuthApi {

    /**
     * Because this is a companion object, callers use these functions as
     * CompanyAuthApi.startCompanyAuth(...) and so on, with no instance.
     */
    companion object CompanyAuthApiHelper {

        /**
         * 开始企业认证
         */
        fun startCompanyAuth(context: Context, lifecycle: Lifecycle?, companyNewAuthModel: CompanyNewAuthModel? = null) {
            // Permission is passed as true, so the callback runs whenever the fetched status is
            // not "in progress".
            checkCompanyAuth(context, lifecycle, companyNewAuthModel, true, "企业认证") {
                // The fetched model's isHasAuth flag chooses between the result page (tagged as
                // the home fragment) and a fresh auth form.
                if (it.isHasAuth) {
                    context.openCompanyAuthResult(null, "AUTH_HOME_FRAGMENT")
                } else {
                    context.openCompanyAuth()
                }
            }
        }

        /**
         * 企业相关操作，检测登录、是否关联企业、是否登录、是否已认证
         * 完成后回调分别处理
         */
        fun guardCompanyAction(
            context: Context,
            lifecycle: Lifecycle?,
            isHasPermission: Boolean,
            title: String,
            companyPreAuthCallBack: () -> Unit,
            companyHasAuthCallBack: () -> Unit,
            businessSource: String?,
        ) {
            // The login provider is read on every call, so each check uses the current user state.
            val loginUserBo = LoginProvider.providerHelper.provider
            // 未登录
            if (!loginUserBo.isLoggedIn()) {
                // businessSource is passed to the login screen as a report parameter, even when it
                // is null.
                val map = ArrayMap<String, String>()
                map["businessSource"] = businessSource
                context.openLogin(map)
                return
            }
            // 是新用户且无企业
            if (loginUserBo.isNewUser() && loginUserBo.getUserRealName().isEmpty()) {
                // A new composite is made per call, so binding it to the lifecycle disposes only
                // this request.
                val tempDisposable = CompositeDisposable()
                CommonNetData.fetchLastAuthInfo()
                    .subscribe({
                        // Only the second element of the returned pair matters here; a non-null
                        // value means an earlier company auth exists.
                        val lastAuthInfo = it.second
                        if (lastAuthInfo != null) {
                            // 有历史的认证企业
                            companyPreAuthCallBack()
                        } else {
                            val params = ArrayMap<String, String>()
                            businessSource?.let {
                                // For example, a businessSource of "Invoice" becomes
                                // "Invoice认证企业引导"; if businessSource is null, the key is left out
                                // and an empty map is sent.
                                params["businessSource"] = "${businessSource}认证企业引导"
                            }
                            context.openAssociatedCompany(reportParameterMap = params)
                        }
                    }, {
                        // Errors go to the shared HTTP handler first, then a toast shows the
                        // message if it is not empty.
                        HttpClient.handleError(it)
                        ToastUtils.showShortToastIfNotEmpty(context, it.message)
                    }).addToComposite(tempDisposable)
                // With a null lifecycle nothing here disposes the request, so the callback can
                // still fire after the screen is gone.
                lifecycle?.let { tempDisposable.bindLifecycle(it) }
                return
            }
            // 有企业
            if (loginUserBo.getUserRealName().isNotEmpty()) {
                // The country code is passed only in this branch, which shows the bind-company
                // state.
                context.openAuthState(title, AuthState.BindCompany, loginUserBo.getCountryCode())
                return
            }
            // Reaching this point means the user is logged in, not new, and has an empty real
            // name; no network call happens on this path.
            if (!isHasPermission) {
                context.openAuthState(title, AuthState.NoPermission)
                return
            }
            companyHasAuthCallBack()
        }

        /**
         * 查询电子签章
         */
        fun checkValidateSignature(
            context: Context,
            lifecycle: Lifecycle?,
            title: String,
            isHasPerssion: Boolean,
            companyHasAuthCallBack: (ValidateSignatureVO) -> Unit,
            businessSource: String?,
        ) {
            val loginUserBo = LoginProvider.providerHelper.provider
            // 未登录
            if (!loginUserBo.isLoggedIn()) {
                val map = ArrayMap<String, String>()
                map["businessSource"] = businessSource
                context.openLogin(map)
                return
            }
            // 是新用户且无企业
            if (loginUserBo.isNewUser() && loginUserBo.getUserRealName().isEmpty()) {
                // Unlike guardCompanyAction, a new user always goes straight to association here,
                // with no lookup of earlier auth and no report parameters.
                context.openAssociatedCompany()
                return
            }
            // 有企业
            if (loginUserBo.getUserRealName().isNotEmpty()) {
                context.openAuthState(title, AuthState.BindCompany, loginUserBo.getCountryCode())
                return
            }
            // 校验电子签章信息
            val disposable = requestValidateSignature()
                .subscribe({
                    // enterpriseStatus 2 is checked before any permission flag, so a user whose
                    // company is being verified sees Authing even without permission.
                    if (it.enterpriseStatus != null && it.enterpriseStatus == 2) { // 认证中
                        context.openAuthState(title, AuthState.Authing)
                    } else if (!isHasPerssion) {
                        context.openAuthState(title, AuthState.NoPermission)
                    } else if (it.hasPermission()) {
                        companyHasAuthCallBack(it)
                    } else {
                        context.openAuthState(title, AuthState.NoPermission)
                    }
                }, {
                    HttpClient.handleError(it)
                    ToastUtils.showShortToastIfNotEmpty(context, it.message)
                })
            // This is a single Disposable rather than a composite; it is tied to the lifecycle
            // only when one is given.
            lifecycle?.let { disposable.bindLifecycle(it) }
        }

        /**
         * 请求电子签认证状态
         */
        fun requestValidateSignature(): Observable<ValidateSignatureVO> {
            // The endpoint takes a POST with a JSON content type and an empty body; all the input
            // it needs is the session.
            val mediaType: MediaType? = MediaType.parse("application/json;charset=utf-8")
            val body = RequestBody.create(mediaType, "")
            // The response is parsed into the wrapper type, and only its data field reaches
            // subscribers.
            return HttpClient.client().postBody(UrlConfig.buildBffPath("qzd/v1/signature/validateUserSignatureInfo"), body)
                .parseJsonAsync(ValidateSignatureVO.WrapperValidateSignatureVO::class.java)
                .map { it.data }
        }

        /**
         * 查询企业认证状态
         * 适用于用户登录后，进行企业认证、重新认证等操作重来判断用户是否认证
         * @param context 上下文
         * @param lifecycle 绑定生命周期
         * @param companyNewAuthModel 需重新认证企业 companyInfo 信息不为空则有信息信息，传空则为创建企业认证
         * @param isHasPerssion 是否有企业认证权限
         * @param title 无权限的原因。一般为标题xx。
         * @param companyHasAuthCallBack 认证模式对应回调
         */
        fun checkCompanyAuth(
            context: Context,
            lifecycle: Lifecycle?,
            companyNewAuthModel: CompanyNewAuthModel?,
            isHasPerssion: Boolean,
            title: String,
            companyHasAuthCallBack: (CompanyNewAuthModel) -> Unit,
        ) {
            val loginUserBo = LoginProvider.providerHelper.provider
            // 未登录
            if (!loginUserBo.isLoggedIn()) {
                context.openLogin()
                return
            }
            // 是新用户且无企业
            if (loginUserBo.isNewUser() && loginUserBo.getUserRealName().isEmpty()) {
                context.openAssociatedCompany()
                return
            }
            // 有企业
            if (loginUserBo.getUserRealName().isNotEmpty()) {
                context.openAuthState(title, AuthState.BindCompany, loginUserBo.getCountryCode())
                return
            }
            val tempDisposable = CompositeDisposable()
            // A sync step hands back refreshed user info, which replaces the in-memory login user
            // before the status is checked.
            CommonNetData.fetchCompanyAuthWithSync(updateMemoryUserInfo = {
                LoginProvider.providerHelper.provider.setLoginUser(it)
            }, ignoreSigExpired = false).subscribe({
                // A hasAuthentication value of 1 means verification is in progress; any other
                // value falls through to the permission check and then the callback, where
                // startCompanyAuth reads isHasAuth.
                if (it.hasAuthentication == 1) { // 认证中
                    context.openAuthState(title, AuthState.Authing)
                } else if (!isHasPerssion) {
                    context.openAuthState(title, AuthState.NoPermission)
                } else {
                    companyHasAuthCallBack(it)
                }
            }, {
                HttpClient.handleError(it)
                ToastUtils.showShortToastIfNotEmpty(context, it.message)
            }).addToComposite(tempDisposable)
            // As in guardCompanyAction, the composite is bound only when a lifecycle is supplied.
            lifecycle?.let { tempDisposable.bindLifecycle(it) }
        }

        /**
         * 请求电子签认证状态
         */
        fun queryAuthElectronicSignatureStateFlow(): Flow<ValidateSignatureVO> =
            createApi()
                .postBody(UrlConfig.buildBffPath("qzd/v1/signature/validateUserSignatureInfo"), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ""))
                .asSafeFlow(ValidateSignatureVO.WrapperValidateSignatureVO::class.java)
                .mapNotNull { it.data }
                .flowOn(Dispatchers.IO)

    }
}
