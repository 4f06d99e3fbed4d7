/*
 * Requests a visitor limit by POSTing an empty JSON body to a backend endpoint, and exposes the
 * result as an Observable. fetchVisitorCount maps the response to appVisitorTotal and applies
 * error recovery before the normalizing map. Because of that order, a failed request ends as
 * Int.MAX_VALUE rather than 0. loadVisitorCount runs the request on the io scheduler and delivers
 * on the main thread. It then writes each value into the helper's limitSize before passing it on.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.common

import com.rallato.clientapp.common.common.PagingDataHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.requestBuilder as httpClient
import network2.HttpClient.parseResponse
import okhttp3.MediaType
import okhttp3.RequestBody

/** 空 body，一次构造复用 */
private val emptyBody: RequestBody by lazy {
    RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "")
}

/**
 * 拉取 `commonDataLimit?code=<code>` 的 `appVisitorTotal`。
 *
 * 出错时走 [Observable.onErrorReturn] 回落到 0；0/负数经 `map` 归一化为 `Int.MAX_VALUE`。
 */
fun fetchVisitorCount(code: String): Observable<Int> =
    parseResponse(
        httpClient().post("demo-bff-app/app/index/commonDataLimit?code=$code", emptyBody),
        DataLimitWrapBean::class.java,
    )
        .map { it.data.appVisitorTotal }
        .onErrorReturn { 0 }
        .map { if (it <= 0) Int.MAX_VALUE else it }

/**
 * 拉取 visitorCount（io 线程请求，主线程回调）并设置到 [PagingDataHelper]。
 */
fun loadVisitorCount(
    code: String,
    pagingDataHelper: PagingDataHelper,
): Observable<Int> =
    fetchVisitorCount(code)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { pagingDataHelper.limitSize = it }
