/*
 * Handles a router call that opens a user's details. First it asks another route for the user's
 * platform, then posts to the BFF endpoint to learn the detail type. On the main thread it opens
 * either the native user detail screen or a web view. The platform from the first step is kept in
 * a local captured by flatMap and read by the success callback. All failures end in handleError
 * plus a toast.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.org

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.rallato.clientapp.org.userdetail.UserDetailActivity
import com.rallato.clientapp.org.userdetail.bean.UserDetailTypeModel
import com.rallato.clientapp.org.userdetail.bean.UserDetailTypeModel.WrapperUserDetailTypeModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindLifecycle
import app.debug.UrlConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.apiService
import network2.HttpClient.handleError
import network2.parseResponse
import okhttp3.MediaType
import app.route.RouteBuilder
import router.JsApiService
import router.UriCallback
import router.UriRequest
import app.util4.ToastUtils

/**
 * 根据用户详情类型跳转用户详情页或网页
 */
class SkipToUserDetailActivityForIm : JsApiService {
    /**
     * Returns silently when the request has no context or the platform route does not yield an
     * Observable. The listener is not invoked here.
     */
    override fun call(uriRequest: UriRequest, listener: UriCallback) {
        val context = uriRequest.getContext() ?: return
        val companyId = uriRequest.getString("companyId")
        val identifier = uriRequest.getString("identifier")
        val imType = uriRequest.getInt("imType")

        // The cast is unchecked. A null or non-Observable route result ends the call before any
        // request is made.
        val appPlatform = RouteBuilder("qzd://app/im/getUserPlatform")
            .putExtra("identifier", identifier)
            .putExtra("companyId", companyId)
            .execute().result as? Observable<Int> ?: return

        // 保存查询到的用户平台，跳转详情页时使用
        var imTypeTemp: Int? = null

        // This sits upstream of flatMap, so it only replaces failures of the platform lookup,
        // turning them into an error whose message is later toasted. Errors from the detail-type
        // request pass through unchanged.
        appPlatform.onErrorResumeNext { _: Throwable ->
            Observable.error<Int>(IllegalStateException("查询人员信息失败"))
        }.flatMap {
            // The platform value, not the incoming imType, is what later reaches
            // UserDetailActivity as its imType argument.
            imTypeTemp = it
            requestUserDetailType(identifier, companyId, it, imType)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // If the response carries no data, nothing is opened and no message is shown.
                handleUserDetailWrapper(context, companyId, identifier, imTypeTemp, it)
            }, { throwable ->
                showQueryError(context, throwable)
            })?.let {
                // The subscription is tied to the lifecycle only when the context is a
                // LifecycleOwner. Otherwise it runs until it completes or fails.
                if (context is LifecycleOwner) {
                    it.bindLifecycle(context.lifecycle)
                }
            }
    }

    private fun requestUserDetailType(
        identifier: String?,
        companyId: String?,
        userPlatform: Int, //应用平台
        imType: Int?
    ): Observable<WrapperUserDetailTypeModel> {
        val body = mutableMapOf<String, Any?>()
        body["identifier"] = identifier
        // companyId is left out of the body when it is null or empty. The other three keys are
        // always put into the map.
        if (companyId?.isNotEmpty() == true)
            body["companyId"] = companyId
        body["platform"] = userPlatform
        body["imType"] = imType
        val json = com.google.gson.Gson().toJson(body)
        val requestBody =
            okhttp3.RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json)

        // Posts the JSON body to the BFF path and parses the response into the wrapper type.
        return apiService().post(
            UrlConfig.buildBffPath("qzd/v1/unite/userinfo/getUserDetailType"),
            requestBody
        ).parseResponse(
            WrapperUserDetailTypeModel::class.java
        )
    }

    private fun handleUserDetailWrapper(
        context: Context,
        companyId: String?,
        identifier: String?,
        imType: Int?,
        model: WrapperUserDetailTypeModel
    ) {
        model.data?.let { userDetail ->
            navigateToUserDetail(context, companyId, identifier, imType, userDetail)
        }
    }

    private fun navigateToUserDetail(
        context: Context,
        companyId: String?,
        identifier: String?,
        imType: Int?,
        model: UserDetailTypeModel
    ) {
        // Detail types 0 and 1 open the native screen with the final flag set to true. Any other
        // value opens model.url in a web view, and does nothing if url is null.
        when (model.detailType) {
            0, 1 -> {
                UserDetailActivity.launch(
                    context,
                    companyId,
                    identifier,
                    imType,
                    true
                )
            }

            else -> {
                // 默认跳转链接
                model.url?.let {
                    // The page is opened with an empty title extra.
                    RouteBuilder("qzd://app/bs/open")
                        .putTitle("openWebView")
                        .setContext(context)
                        .putExtra("url", it)
                        .putExtra("title", "")
                        .start()
                }
            }
        }
    }

    private fun showQueryError(context: Context, throwable: Throwable) {
        // 显示错误信息
        handleError(throwable)
        // handleError runs first, then the throwable's message is handed to the toast helper.
        ToastUtils.showShortToastIfNotEmpty(context, throwable.message)
    }
}
