/*
 * Implements the profile data source by calling backend endpoints and reshaping the replies.
 * Observable methods build a request, parse it into an IMeContract wrapper and unwrap its data.
 * Flow methods delegate to LoginApi or a coroutine API. The version lookup also caches a canary
 * tag as a side effect.
 */
package com.rallato.clientapp.me.presenter

import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.me.bean.CooperationPartnersImgBean
import com.rallato.clientapp.me.bean.MeInfoBean
import com.rallato.clientapp.me.bean.SmsInfoBean
import com.rallato.clientapp.widget.update.ApkVersion
import app.config.LoginApi
import net.jalvovia.HttpManager
import io.reactivex.Observable
import app.util4.JsonUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import network2.HttpClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import app.debug.UrlConfig

class MeDataSourceImpl : MeDataSource {
    /**
     * Posts the profile as a JSON body, using an empty body if serialization returns null, and
     * returns the reply message, or "".
     */
    override fun updateMeInfo(meInfo: MeInfoBean): Observable<String?> {
        val json = JsonUtils.toJson(meInfo)
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), json ?: "")
        return HttpClient
            .convert(
                HttpClient.api().postBody(
                    UrlConfig.buildBffPath("qzd/v1/userinfo/update"),
                    body
                ),
                StringBean::class.java
            )
            .map { it.msg ?: "" }
    }

    /**
     * Both parameters are posted as strings, for example compareVersion 130 becomes "130".
     */
    override fun queryLatestApk(platform: String, compareVersion: Int): Observable<ApkVersion> {
        val bodyParams = mutableMapOf<String, String>().apply {
            this["platform"] = platform
            this["compareVersion"] = compareVersion.toString()
        }
        return HttpClient.convert(
            HttpClient.api().postJson(
                UrlConfig.buildBffPath("qzd/v1/version/getAppLatestVersion"),
                bodyParams
            ),
            IMeContract.ApkModelWrapperBean::class.java
        ).map { it.data }.doOnNext {
            // Runs for each emitted version before downstream subscribers receive it.
            cacheCanary(it)
        }
    }

    private fun cacheCanary(version: ApkVersion) {
        // Only a non-null, non-empty tag is stored; otherwise the previous preference and
        // HttpManager tag stay as they were.
        version.qzdCanary.takeIf { !it.isNullOrEmpty() }?.let {
            SharePreferencesManager.setQzdCanary(it)
            HttpManager.setCanaryTag(it)
        }
    }

    override fun querySmsCode(codeType: Int, newPhone: String): Flow<SmsInfoBean> {
        return LoginApi.api
            .sendSmsCode(newPhone)
            .flatMapConcat {
                // Each value from sendSmsCode becomes a new SmsInfoBean; account is assigned only
                // when the value is non-null, so a null leaves the bean's default.
                flowOf(SmsInfoBean().apply {
                    if (it != null) account = it
                })
            }
    }

    /**
     * Returns the changePhone flow directly, with no mapping or error handling.
     */
    override fun checkSmsCode(code: String, newPhone: String): Flow<Boolean> {
        return LoginApi.api
            .changePhone(
                code = code,
                newPhone = newPhone
            )
    }

    override fun queryMeInfo(identifier: String): Observable<MeInfoBean> {
        val bodyParams = mutableMapOf<String, String>().apply {
            this["identifier"] = identifier
        }
        return HttpClient.convert(
            HttpClient.api().postJson(
                UrlConfig.buildBffPath("qzd/v1/userinfo/getUserInfo"),
                bodyParams
            ),
            IMeContract.MeInfoWrapperBean::class.java
        ).map { it.data }
    }

    /**
     * Requests the shared bottom configuration and emits its bottom image URL, or "" when it is
     * null; the empty catch swallows any failure, so the flow completes without emitting.
     */
    override fun queryCooperationPartnersImg(): Flow<String> {
        val bodyParams = mutableMapOf<String, String>().apply {
            this["group"] = "app"
            this["key"] = "app_common_bottom_config"
        }
        return createApi().postJsonResponse("/qzd-bff-app/dictionary/getConfig", bodyParams)
            .asSafeFlow(CooperationPartnersImgBean.Wrapper::class.java)
            .map { it.data.bottom_img.orEmpty() }
            .catch {}
    }

}
