/*
 * Posts a JSON string to the rule-report endpoint and reduces the reply to a single Boolean.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.statistics.base

import com.rallato.clientapp.common.common.api.bean.BooleanBean
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import network2.getApiService as apiService
import network2.parseJson as mapToBean
import okhttp3.MediaType
import okhttp3.RequestBody

class RuleReporter {
    companion object {
        /**
         * 上传规则数据。
         * [reqParamsJson] 上传的数据详单（json）。
         */
        fun reportRules(reqParamsJson: String): Observable<Boolean> {
            val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), reqParamsJson)
            // A timeout after ten seconds, a network failure or a parse failure becomes false
            // through onErrorReturn, so subscribers get false instead of an error.
            return apiService().postBody(
                "/qzd-bff-app/qzd/v1/rule/report",
                body
            ).timeout(10, TimeUnit.SECONDS).mapToBean(BooleanBean::class.java).map {
                it.data
            }.onErrorReturn { false }
        }
    }
}
