/*
 * Wraps the customer-service backend calls in one singleton. Two of them, the click record and the
 * left message, are fire-and-forget posts: they subscribe on the io scheduler, log the outcome,
 * and, when the context is a FragmentActivity, tie the subscription to its lifecycle. Two others
 * are lookups that return Observables, so nothing is sent until the caller subscribes. All
 * requests go through RequestBuilder.requestBody with the shared API service, and the lookups
 * parse the response into a wrapper bean and unwrap its data. The remaining method maps a
 * CustomerReportParam onto an analytics event.
 */
package com.rallato.clientapp.qiyukf.common

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.common.RoleType
import com.rallato.clientapp.common.TemplateType
import com.rallato.clientapp.qiyukf.bean.CustomInfoVo
import com.rallato.clientapp.qiyukf.bean.CustomerImInfo
import com.rallato.clientapp.qiyukf.bean.CustomerReportParam
import com.rallato.clientapp.qiyukf.message.IQiyuCustomInfo
import com.rallato.clientapp.sensors.AnalyticsEvent
import com.rallato.clientapp.sensors.ExpertsSensorReportParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindLifecycle
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.RequestBuilder
import network2.getApiService as httpClient
import network2.parseJson as mapToBean

/**
 * @Describe: 网易七鱼客服 - 通用  API
 *
 */
object ReqCommonCustom {

    /**
     * 提交问题点击记录
     * @param context Context
     * @param fromPage 留言入口
     * @param question 留言内容
     */
    fun questionSubmit(context: Context, fromPage: String, question: String) {
        // The request is sent only once subscribed, and subscribeOn moves that to the io
        // scheduler; with no observeOn, the log callbacks run on whichever thread emits.
        RequestBuilder.requestBody(
            httpClient(), "/qzd-bff-app/qzd/v1/customer/addClickNum", mapOf(
                "fromPage" to fromPage, "question" to question
            )
        )
            .subscribeOn(Schedulers.io())
            .subscribe({
                Log.d("Qiyu-Api", "questionSubmit successfully")
            }) {
                Log.e("Qiyu-Api", "questionSubmit fail:${it.message}")
            }.let { disposable ->
                // 仅在宿主为 FragmentActivity 时绑定生命周期
                (context as? FragmentActivity)?.lifecycle?.let { disposable.bindLifecycle(it) }
            }
    }


    /**
     * 神策数据 上报
     * @param param CustomerReportParam
     */
    fun reportImClick(param: CustomerReportParam) {
        // Fields are copied one to one, but under other names: businessCode becomes expertId,
        // sendType becomes imConsultMode, sessionId becomes consultCode and groupId becomes
        // businessId.
        SensorsTracker.report(ExpertsSensorReportParams(AnalyticsEvent.SC_CONSULT_EVENT).apply {
            pageName = param.pageName
            pageTitle = param.pageTitle
            expertPageSource = param.expertPageSource
            expertId = param.businessCode
            imConsultMode = param.sendType
            sourceData = param.sourceData
            consultCode = param.sessionId
            businessId = param.groupId
            // These two fall back to fixed defaults only when the parameter's value is null; an
            // empty string is passed through as given.
            requirement_id = param.requirement_id ?: "108"
            track_sign = param.track_sign ?: "ageneral.b670.c691.click.SC_CONSULT_EVENT"
            contentTitle = param.contentTitle
            otherMsg = param.otherMsg
            pageId = param.pageId
        })
    }


    /**
     * 获取会话基础信息
     * @param businessCode String
     * @return Observable<CustomerImInfo>
     */
    fun reqAppCustomerImInfo(businessCode: String): Observable<CustomerImInfo> =
        RequestBuilder.requestBody(
            httpClient(), "/qzd-bff-app/qzd/v1/customer/getAppCustomerImInfo", mapOf(
                "businessCode" to businessCode, "platformType" to "1"
            )
        )
            .mapToBean(CustomerImInfo.CustomerImInfoWrapper::class.java).map { it.data }

    /**
     * 动态配置的客服信息
     * @param groupId String?
     * @param type TemplateType?
     * @param productId String?
     * @param productTypeCode String?
     * @param regionCode String?
     * @param businessCode RoleType?
     * @return Observable<Pair<String, IQiyuCustomInfo?>>
     */
    fun reqCustomInfo(
        groupId: String? = null,
        type: TemplateType? = null,
        productId: String? = null,
        productTypeCode: String? = null,
        regionCode: String? = null,
        businessCode: RoleType? = null,
    ): Observable<Pair<String, IQiyuCustomInfo?>> {
        // Only non-null arguments become entries, so a call with no arguments sends just
        // sourceType=0; type is sent as its value field in text, and businessCode as its
        // toString().
        val param = mutableMapOf<String, String>().apply {
            groupId?.let {
                this["groupId"] = it
            }
            type?.let {
                this["type"] = it.value.toString()
            }
            productId?.let {
                this["productId"] = it
            }
            productTypeCode?.let {
                this["productTypeCode"] = it
            }
            regionCode?.let {
                this["regionCode"] = it
            }
            businessCode?.let {
                this["businessCode"] = it.toString()
            }
            put("sourceType", "0")
        }
        return RequestBuilder.requestBody(
            httpClient(), "/qzd-bff-app/qzd/v1/csm/pdm/public/info", param
        ).mapToBean(CustomInfoVo.WrapperCustomInfoVo::class.java).map {
            // For CUSTOM_MODEL templates with no businessCode, the staff name in the response is
            // overwritten locally; the safe calls skip this when data or staffAppVO is null.
            if (type == TemplateType.CUSTOM_MODEL && businessCode == null) {
                it.data?.staffAppVO?.realName = "客服"
            }
            // The requested productId is written onto the response, with null turned into an empty
            // string, so a call without productId yields productId "" on the result.
            it.data?.productId = productId ?: ""
            it
        }.map {
            // The first element is always an empty string, and the second is null when the
            // response carried no data.
            Pair("", it.data)
        }
    }


    /**
     * 提交留言消息到后台
     * @param context Context
     * @param param CustomerReportParam
     */
    fun submitMsg(context: Context, param: CustomerReportParam) {
        // This follows the same pattern as questionSubmit, except that observeOn moves the log
        // callbacks to the main thread; the body comes from param.toApiMapParam().
        RequestBuilder.requestBody(
            httpClient(), "/qzd-bff-app/qzd/v1/customer/submitMsg",param.toApiMapParam()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d("Qiyu-Api", "submitMsg successfully")
            }) {
                Log.e("Qiyu-Api", "submitMsg fail:${it.message}")
            }.let { disposable ->
                // 仅在宿主为 FragmentActivity 时绑定生命周期
                (context as? FragmentActivity)?.lifecycle?.let { disposable.bindLifecycle(it) }
            }
    }

}
