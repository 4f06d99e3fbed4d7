/*
 * Wraps the backend calls for enterprise search, user settings, company authentication, the
 * support phone number, identity submission, attachment email and the login company. Every call is
 * built the same way: `client().get` or `postBody`, then `toObservable`, which parses the response
 * into a wrapper bean. Some methods return an Observable for the caller to subscribe to. Others
 * subscribe themselves, send results and errors to callbacks, and add the Disposable to the
 * caller's CompositeDisposable. The company methods also update the GreenDao `LoginUserModel` row
 * and pass the changed model to `updateMemoryUserInfo`, so the stored and in-memory copies match.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.api

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.config.LoginProvider
import app.debug.UrlConfig
import app.util4.orDefault
import app.util4.StringHelper

import com.google.gson.Gson
import com.rallato.clientapp.common.common.api.bean.BeanSerializable
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bean.AppUserSettingModel
import com.rallato.greendao.auth.CompanyNewAuthModel
import com.rallato.greendao.curd.GreenDaoHelper
import com.rallato.greendao.greendao.LoginUserModelDao
import com.rallato.greendao.login.LoginCompanyModel
import com.rallato.greendao.login.LoginUserModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import net.ApiException

import network2.getApiService as client
import network2.parseJsonAsync as toObservable

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Holds no state of its own. All helpers live in the companion object and are called as
 * `CommonNetData.name(...)`. The nested classes are the response wrappers that `toObservable`
 * parses into.
 */
class CommonNetData {
    companion object {
        fun fetchBiList(
            compositeDisposable: CompositeDisposable,
            type: Int,
            content: String,
            refeshBiList: (type: Int, list: List<BIListItemBean>) -> Unit,
            onErrorAction: (err: Throwable) -> Unit,
            page: Int,
            pageSize: Int
        ) {
            // Pages are requested through the key "current". For example, page=2 and pageSize=20
            // send current=2 and pageSize=20. `cityCode` and `provinceCode` are always sent as
            // empty strings.
            val paras = HashMap<String, String>()
            paras["content"] = content
            paras["cityCode"] = ""
            paras["provinceCode"] = ""
            paras["current"] = "$page"
            paras["pageSize"] = "$pageSize"
            val call = client().get(
                "/qzd-bff-ips/qzd/v1/enterprise/zhichan/enterpriseListLimit",
                paras
            ).toObservable(WrapperBiListItemBean::class.java).subscribe(Consumer {
                // The success callback runs only when both the wrapper and `data?.records` are
                // non-null. Otherwise neither `refeshBiList` nor `onErrorAction` is called, so the
                // caller hears nothing. The caller's `type` is passed back unchanged so it can
                // tell which list the records belong to.
                if (it != null) {
                    val list = it.data?.records
                    if (list != null) {
                        refeshBiList(type, list)
                    }
                }
            }, Consumer {
                onErrorAction(it)
            })

            // Registering the call means clearing the composite stops the request and both
            // callbacks.
            addDisposable(call, compositeDisposable)
        }

        /**
         * 获取用户配置信息
         * /qzd-bff-app/qzd/v1/userinfo/getUserSetting
         */
        fun fetchUserSetting(): Observable<AppUserSettingModel?> {
            // Emits only the `data` field. In RxJava 2 a null result from `map` is not emitted as
            // an item; the subscriber gets an error instead.
            return client().get(
                "/qzd-bff-app/qzd/v1/userinfo/getUserSetting"
            ).toObservable(AppUserSettingModel.WrapperAppUserSettingModel::class.java).map { it.data }

        }

        /**
         * 查询最近一次认证信息
         * /qzd-bff-app/qzd/v1/company/authentication/lastAuthInfo
         */
        fun fetchLastAuthInfo(): Observable<Pair<String, CompanyNewAuthModel?>> {
            // Same endpoint as `getCompanyAuth`. Here the first element of the Pair is always ""
            // and the second is the possibly null data.
            return client().get(
                "/qzd-bff-app/qzd/v1/company/authentication/lastAuthInfo"
            ).toObservable(CompanyNewAuthModel.CompanyNewAuthModelWrapperNullBean::class.java)
                .map { Pair("", it.data) }
        }

        /**
         * 最近一次认证信息 with its state (hasAuthentication, 0 when there is none)
         * /qzd-bff-app/qzd/v1/company/authentication/lastAuthInfo
         */
        fun getCompanyAuth(): Observable<Pair<Int, CompanyNewAuthModel?>> {
            // The first element is `hasAuthentication`, or 0 when either `data` or that field is
            // null. For example, a response with no data emits Pair(0, null). The Pair itself is
            // never null, so a missing model still arrives as an item rather than an error.
            return client().get(
                "/qzd-bff-app/qzd/v1/company/authentication/lastAuthInfo"
            ).toObservable(CompanyNewAuthModel.CompanyNewAuthModelWrapperNullBean::class.java)
                .map { Pair(it.data?.hasAuthentication ?: 0, it.data) }
        }

        /**
         * 获取自定义客服电话
         * /qzd-bff-app/dictionary/cusPhone
         */
        fun fetchCusPhone(
            sendSuccess: (data: String?) -> Unit,
            sendError: (msg: String) -> Unit
        ): Disposable {
            // The caller owns the returned Disposable; it is not added to any composite here.
            return client().get(
                "/qzd-bff-app/dictionary/cusPhone", emptyMap()
            ).toObservable(StringBean::class.java).subscribe({
                sendSuccess(it.data)
            }, {
                // A Throwable without a message falls back to the text passed to `orDefault`.
                sendError(it.message.orDefault("未知错误"))
            })
        }

        /**
         * 公共身份证/统一社会信用代码认证接口
         * /qzd-bff-app/qzd/v1/company/identityAuth/addIdentityAuth
         */
        fun submitIdentityAuth(
            authLevel: String,
            authType: String,
            cardType: String,
            frontImg: String?,
            certificateAuthUrl: String?,
            certificateType: String,
            faceId: String,
            idNumber: String,
            name: String,
            orderNo: String,
            realStatus: String,
            codeId: String?
        ): Observable<String?> {
            val paras = HashMap<String, String>()
            paras["authLevel"] = authLevel
            // This key is written again two lines below. Because the later put replaces the
            // earlier one, the body carries `cardType`, not the `certificateType` argument, under
            // "certificateType".
            paras["certificateType"] = certificateType
            paras["authType"] = authType
            paras["certificateType"] = cardType
            // Optional values are left out of the JSON entirely when null, rather than sent as
            // null. `certificateAuthUrl` goes under the key "businessLicenseUrl".
            frontImg?.let { paras["frontImg"] = it }
            certificateAuthUrl?.let { paras["businessLicenseUrl"] = it }
            paras["faceId"] = faceId
            paras["idNumber"] = idNumber
            paras["name"] = name
            paras["orderNo"] = orderNo
            paras["realStatus"] = realStatus
            codeId?.let { paras["codeId"] = it }
            // Gson turns the map into a flat JSON object whose values are all strings.
            val initStr = Gson().toJson(paras)
            // The body is posted as raw JSON with a UTF-8 charset, unlike the GET helpers, which
            // pass a parameter map.
            val body =
                RequestBody.create(
                    MediaType.parse("application/json;charset=utf-8"),
                    initStr
                )
            // Emits the string in the `data` field of the `StringBean` response.
            return client().postBody(
                "/qzd-bff-app/qzd/v1/company/identityAuth/addIdentityAuth",
                body
            ).toObservable(StringBean::class.java).map { it.data }
        }

        /**
         * 发送带附件的系统邮件
         */
        @JvmStatic
        fun sendEmailEnclosure(
            compositeDisposable: CompositeDisposable,
            subject: String,
            content: String,
            mailTo: String,
            enclosure: String,
            sendEmailSuccess: (msg: String) -> Unit,
            sendEmailFail: (code: Int, msg: String) -> Unit
        ) {
            // The four values are handed to `client().get` as its parameter map, like
            // `fetchBiList`. On success the callback gets `it.msg()`, not `data`.
            val paras = HashMap<String, String>()
            paras["enclosure"] = enclosure
            paras["subject"] = subject
            paras["content"] = content
            paras["mailTo"] = mailTo

            val call = client().get(
                UrlConfig.buildBffPath("qzd/v1/mail/systemSendMailEnclosure"), paras
            ).toObservable(StringBean::class.java).subscribe({
                sendEmailSuccess(it.msg())
            }, {
                // An `ApiException` passes on its own code and msg. Any other failure is reported
                // as code -1 with the fallback text.
                val apiError = it as? ApiException
                if (apiError != null) {
                    sendEmailFail(apiError.code, apiError.msg)
                } else {
                    sendEmailFail(-1, "未知错误")
                }
            })
            addDisposable(call, compositeDisposable)
        }


        /**
         * 获取企业认证信息
         */
        fun fetchCompanyAuthWithSync(
            updateMemoryUserInfo: (data: LoginUserModel) -> Unit,
            ignoreSigExpired: Boolean
        ): Observable<CompanyNewAuthModel> {
            // The sync runs inside `map`, so the database work happens on whatever thread emits
            // the parsed response; no scheduler is set here. It needs at least one stored row for
            // the current identifier. An empty query result makes `lums[0]` throw, and that
            // exception reaches the subscriber as an error.
            return fetchNewCompanyAuth(ignoreSigExpired).map {
                val hasAuthentication = it.hasAuthentication
                if (!StringHelper.isEmptyValue(it)) {
                    val uid = LoginProvider.provider.getIdentifier()
                    val daoSession = GreenDaoHelper.getGlobalDaoSession()
                    val loginUserModelDao =
                        daoSession.loginUserModelDao
                    val lums =
                        loginUserModelDao.queryBuilder()
                            .where(LoginUserModelDao.Properties.Identifier.eq(uid))
                            .list()
                    val lum = lums[0]
                    // A write happens when `isNullValue` reports the stored value as null, or when
                    // a stored value differs from the server's. For example, stored null and
                    // server 1 leads to a write plus a callback. Stored 1 and server 1 leads to
                    // neither.
                    val changed = (StringHelper.isNullValue(lum.hasAuthentication)
                            || (!StringHelper.isNullValue(lum.hasAuthentication)
                            && lum.hasAuthentication != hasAuthentication))
                    if (changed) {
                        lum.hasAuthentication = hasAuthentication
                        loginUserModelDao.insertOrReplace(lum)
                        updateMemoryUserInfo(lum)
                    }
                }
                // The server model is emitted unchanged, whether or not the row was rewritten.
                it
            }
        }

        /**
         * 获取企业认证信息
         * /qzd-bff-app/qzd/v1/company/authentication/getNewCompanyAuth
         */
        fun fetchNewCompanyAuth(ignoreSigExpired: Boolean): Observable<CompanyNewAuthModel> {
            // `ignoreSigExpired` is only forwarded to `parseJsonAsync`, where its effect is
            // decided.
            return client().get(
                "/qzd-bff-app/qzd/v1/company/authentication/getNewCompanyAuth",
                emptyMap()
            ).toObservable(
                CompanyNewAuthModel.CompanyNewAuthModelWrapperBean::class.java,
                ignoreSigExpired = ignoreSigExpired
            ).map { it.data }
        }

        /**
         * 获取当前用户的企业信息
         * /qzd-bff-app/qzd/v1/company/authentication/getNewCompanyAuth
         */
        fun refreshCompanyPermission(
            companyNewAuthModel: CompanyNewAuthModel? = null,
            compositeDisposable: CompositeDisposable,
            companyId: String?,
            refreshPermission: (data: CompanyNewAuthModel) -> Unit,
            errorFun: (err: Throwable) -> Unit,
            updateMemoryUserInfo: (data: LoginUserModel) -> Unit,
            ignoreSigExpired: Boolean = false
        ) {
            // A model supplied by the caller is used at once. No request is made, the database is
            // not synced, `updateMemoryUserInfo` is not called, and the composite is left
            // untouched.
            if (companyNewAuthModel != null) {
                refreshPermission(companyNewAuthModel)
                return
            }
            val call = fetchCompanyAuthWithSync(updateMemoryUserInfo, ignoreSigExpired).subscribe(Consumer {
                refreshPermission(it)
            }, Consumer {
                errorFun(it)
            })
            addDisposable(call, compositeDisposable)
        }

        /**
         * 获取当前用户的企业信息
         * /qzd-bff-app/qzd/v1/company/authentication/getNewCompanyAuth
         */
        fun refreshCompanyPermissionSimple(
            compositeDisposable: CompositeDisposable,
            companyId: String?,
            refreshPermission: (data: CompanyNewAuthModel) -> Unit,
            errorFun: (err: Throwable) -> Unit,
            updateMemoryUserInfo: (data: LoginUserModel) -> Unit
        ) {
            // `ignoreSigExpired` keeps its default of false, so this path never sets it.
            refreshCompanyPermission(
                null,
                compositeDisposable,
                companyId,
                refreshPermission,
                errorFun,
                updateMemoryUserInfo
            )
        }

        /**
         * 获取当前用户的已登录企业
         */
        fun loadLoginCompany (
            mContext: Context,
            compositeDisposable: CompositeDisposable,
            refreshPermission: (data: LoginCompanyModel) -> Unit,
            errorFun: (err: Throwable) -> Unit,
            getCaschUserInfo: () -> LoginUserModel?,
            updateMemoryUserInfo: (data: LoginUserModel) -> Unit
        ) {

            // All the work below runs inside `map`, on the thread that emits the response. The
            // user row comes from `getCaschUserInfo`, not from a database query.
            val ob = client().get(
                UrlConfig.buildBffPath("qzd/v1/account/getUserCompanyInfo")
            ).toObservable(WrapperLoginCompanyModel::class.java).map {
                val comObj = it.data
                val daoSession = GreenDaoHelper.getGlobalDaoSession()
                // A one-slot array that acts as a flag. Every branch that changes a field of `lum`
                // sets it.
                val willUpdated = arrayOf(false)
                val loginUserModelDao =
                    daoSession.loginUserModelDao
                val userPermissionBeanDao =
                    daoSession.userPermissionBeanDao
                val roleVoDao =
                    daoSession.roleVoDao
                // 更新用户的权限
                userPermissionBeanDao.deleteAll()
                // Together with the permission `deleteAll` just above, this clears both tables
                // before `hasCompany` is checked. A user without a company therefore ends up with
                // both tables empty.
                roleVoDao.deleteAll()
                val lum = getCaschUserInfo()
                if (comObj.hasCompany) {
                    val identifier = comObj.identifier
                    if (comObj.userPermissionModel != null) {
                        // The company identifier is copied onto the permission model before it is
                        // stored, so the saved row carries it.
                        comObj.userPermissionModel.identifier = identifier
                        if (lum != null) {
                            lum.userPermissionModel = comObj.userPermissionModel
                        }
                        userPermissionBeanDao.insertOrReplace(comObj.userPermissionModel)
                    }
                    // Roles are inserted only when the list is non-empty. Since the table was just
                    // cleared, a null or empty list leaves it empty.
                    if (comObj.getRoles() != null && comObj.getRoles().size > 0) {
                        if (lum != null) {
                            lum.roles = comObj.getRoles()
                        }
                        roleVoDao.insertInTx(comObj.getRoles())
                    }
                }

                // 更新用户信息
                if (lum != null) {

                    // The company name changes only when the server value is non-blank and
                    // different. A blank server name keeps the stored one.
                    if (!StringHelper.isBlank(comObj.companyName)
                        && lum.companyName != comObj.companyName) {
                        lum.companyName = comObj.companyName
                        willUpdated[0] = true
                    }
                    // Unlike the other fields, a null simple name becomes "" and replaces even a
                    // non-blank stored value, so the server can clear it. A blank stored value is
                    // always overwritten and flagged. For example, stored null and server null
                    // gives a stored "" and willUpdated true, which triggers a write and a
                    // broadcast.
                    val companySimpleName = comObj.companySimpleName ?: ""

                    if (StringHelper.isBlank(lum.companySimpleName)) {
                        lum.companySimpleName = companySimpleName
                        willUpdated[0] = true
                    } else if (lum.companySimpleName != companySimpleName) {
                        lum.companySimpleName = companySimpleName
                        willUpdated[0] = true
                    }

                    // Both branches assign the same value. The net rule: a non-blank server name
                    // replaces the stored one when that is blank or different.
                    if (!StringHelper.isBlank(comObj.companyAuthName)) {
                        if (StringHelper.isBlank(lum.companyAuthName)) {
                            lum.companyAuthName = comObj.companyAuthName
                            willUpdated[0] = true
                        } else if (lum.companyAuthName != comObj.companyAuthName) {
                            lum.companyAuthName = comObj.companyAuthName
                            willUpdated[0] = true
                        }
                    }

                    // The logo follows the same rule as the auth name: a non-blank server value
                    // wins when the stored logo is blank or different.
                    if (!StringHelper.isBlank(comObj.companyLogo)) {
                        if (StringHelper.isBlank(lum.companyLogo)) {
                            lum.companyLogo = comObj.companyLogo
                            willUpdated[0] = true
                        } else if (lum.companyLogo != comObj.companyLogo) {
                            lum.companyLogo = comObj.companyLogo
                            willUpdated[0] = true
                        }
                    }

                    // The same pattern, but with `isNullValue`: a non-null server value replaces a
                    // null or differing stored value.
                    if (!StringHelper.isNullValue(comObj.hasAuthentication)) {
                        if (StringHelper.isNullValue(lum.hasAuthentication)) {
                            lum.hasAuthentication = comObj.hasAuthentication
                            willUpdated[0] = true
                        } else if (lum.hasAuthentication != comObj.hasAuthentication) {
                            lum.hasAuthentication = comObj.hasAuthentication
                            willUpdated[0] = true
                        }
                    }

                    // The same pattern with `isEmptyValue` for `vipLevel`. An empty server value
                    // leaves the stored one as it is.
                    if (!StringHelper.isEmptyValue(comObj.vipLevel)) {
                        if (StringHelper.isEmptyValue(lum.vipLevel)) {
                            lum.vipLevel = comObj.vipLevel
                            willUpdated[0] = true
                        } else if (lum.vipLevel != comObj.vipLevel) {
                            lum.vipLevel = comObj.vipLevel
                            willUpdated[0] = true
                        }
                    }

                    // The row is written and the local broadcast sent only when at least one field
                    // changed.
                    if (willUpdated[0]) {
                        loginUserModelDao.insertOrReplace(lum)
                        // 发送广播，通知上层进行company name更新
                        LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(Intent("com.company.change.name.action"))
                    }
                }
                // greenDAO's `detachAll` clears this DAO's cached entities from the session, so
                // later queries build fresh instances from the database.
                loginUserModelDao.detachAll()
                if (lum != null) {
                    // Called whenever `lum` exists, even if no field changed, because the
                    // permission and role assignments above also change it.
                    updateMemoryUserInfo(lum)
                }
                // The server company model itself is passed on to `refreshPermission`.
                comObj
            }

            // Callbacks run on whatever thread the observable emits on; no scheduler is applied
            // here.
            val call = ob.subscribe(Consumer {
                refreshPermission(it)
            }, Consumer {
                errorFun(it)
            })
            addDisposable(call, compositeDisposable)
        }
    }

    /**
     * Declares `data` as a non-null `LoginCompanyModel`, which `loadLoginCompany` reads without a
     * null check.
     */
    class WrapperLoginCompanyModel(override var data: LoginCompanyModel
    ) : BeanSerializable<LoginCompanyModel>()

    /**
     * `fetchBiList` reads the rows from `data?.records` of this list wrapper.
     */
    class WrapperBiListItemBean: ListBean<BIListItemBean>()
    /**
     * All fields start as null and are filled only by response parsing.
     */
    class BIListItemBean: IApiBean {
        var creditCode: String? = null
        var keyNo: String? = null
        var name: String? = null
    }
}
