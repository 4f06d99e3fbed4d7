/*
 * Sends a serialized analytics payload as a JSON POST and exposes the outcome as a single boolean.
 * reportSensors builds the request and maps a parsed response to true and a failed request or
 * parse to false. reqSensorsReported subscribes at once, routes that boolean to optional success,
 * fail and complete callbacks, and ties the subscription to a lifecycle so it is disposed when
 * that lifecycle is destroyed.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.sensors

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.rallato.clientapp.common.common.api.bean.StringBean
import app.debug.UrlConfig
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import network2.HttpClient
import okhttp3.MediaType
import okhttp3.RequestBody

class SensorsReqCommon {
    companion object {
        /**
         * onErrorReturn turns any upstream error into false, so subscribers receive a value
         * instead of an error.
         */
        fun reportSensors(reportedParams: String): Observable<Boolean> {
            val cContentType = "application/json"
            val cDataReportedSumbit = "/example-bff-app/data/reported/submit"
            return HttpClient.parseResponse(
                HttpClient.api()
                    .postBody(cDataReportedSumbit,
                        RequestBody.create(
                            MediaType.parse(cContentType),
                            reportedParams.toByteArray()
                        )
                    ),
                StringBean::class.java
            )
                .map { bean: StringBean ->
                    if (UrlConfig.isTrackingDisabled()) {
                        bean.data
                    }
                    true
                }
                .onErrorReturn { e: Throwable -> false }
        }

        fun reqSensorsReported(
            lifecycle: Lifecycle?,
            reportedParams: String,
            success: (() -> Unit)? = null,
            fail: (() -> Unit)? = null,
            complete: (() -> Unit)? = null
        ) {
            // Subscribing starts the request immediately. With a null lifecycle no observer is
            // added, and the request runs until it completes.
            val disposable = reportSensors(reportedParams)
                .subscribe(Consumer { e ->
                    if (e) success?.invoke() else fail?.invoke()
                    // complete runs after either success or fail, so it fires once for every
                    // emitted result.
                    complete?.invoke()
                },
                Consumer { e ->
                    HttpClient.handleError(e)
                    // The error path mirrors a false result: handleError runs first, then fail,
                    // then complete.
                    fail?.invoke()
                    complete?.invoke()
                })
            // 页面销毁时取消上报请求
            lifecycle?.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_DESTROY -> {
                            if (!disposable.isDisposed) {
                                // Disposing on destroy cancels the request if it is still running,
                                // so no callbacks fire after the page is gone.
                                disposable.dispose()
                            }
                            // The observer removes itself, so destroy handling runs only once and
                            // no reference to it is kept.
                            source.lifecycle.removeObserver(this)
                        }
                        else -> {
                        }
                    }
                }
            })
        }
    }
}
