/*
 * Builds the two network calls for account deletion. One posts a deletion request as a JSON
 * feedback record. The other asks the server whether deletion or restore is currently possible for
 * the user. Both go through the HttpClient singleton and are parsed into StringBean by execute,
 * and both are returned as Observables. Callers such as the step-three screen subscribe to them
 * and hold the resulting disposables.
 */
package com.rallato.clientapp.me.setting.logoff

import android.content.Context
import android.os.Build
import app.util4.JsonUtils
import app.util4.getVersionName
import app.util4.orDefault
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.me.bean.FeedbackBean
import io.reactivex.Observable
import network2.HttpClient
import http.execute
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * description ： 注销用户API
 */
class LogOffApi {

    companion object {
        /**
         * 提交注销用户的原因
         * codeId(String): 验证码ID ,
         * reason(String): 注销用户原因 ,
         */
        fun submitDestroy(
            context: Context,
            codeId: String, reason: String
        ): Observable<String> {
            val feedbackBean = FeedbackBean()
            // Combines the verification code id and reason with fixed scenario, platform and
            // client codes and the device's OS release, model and app version. The server receives
            // all of these as one JSON body.
            feedbackBean.apply {
                this.codeId = codeId
                this.feedbackContent = reason
                this.scenario = "15"
                platform = 0
                phoneVersion = Build.VERSION.RELEASE
                phoneModel = Build.MODEL
                version = context.getVersionName()
                clientType = 1
                platformType = 0
            }
            return HttpClient.getInstance().post(
                "/qzd-bff-app/qzd/v1/my/feedback/destroyUser",
                RequestBody.create(
                    "application/json;charset=utf-8".toMediaTypeOrNull(),
                    JsonUtils.toJson(feedbackBean).orDefault("")
                )
            )
                .execute(StringBean::class.java)
                .map {
                    // Subscribers get only the data field of the response; the rest of the
                    // StringBean is dropped here.
                    it.data
                }
        }

        /**
         * 注销/恢复 检测用户是否可进行注销/恢复
         */
        fun checkDestroyUser(): Observable<StringBean> {
            // Sends an empty query map and passes back the whole StringBean, so callers read the
            // result fields themselves.
            return HttpClient.getInstance().get(
                "/qzd-bff-app/qzd/v1/my/feedback/checkDestroyUser", mapOf()
            )
                .execute(StringBean::class.java)
        }


    }


}
