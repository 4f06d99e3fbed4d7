/*
 * Fetches, submits and post-processes user feedback data over HTTP, returning RxJava Observables.
 * Submissions are serialized to a JSON request body, and the other calls send string-map
 * parameters. The scene list goes through two steps in order: selectScene marks the default entry,
 * then markEmptyListTypes normalizes the child lists. History and detail calls return the wrapper
 * beans unchanged.
 */
package com.rallato.clientapp.me.presenter

import android.util.ArrayMap
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.me.bean.FeedBackVO
import com.rallato.clientapp.me.bean.FeedbackBean
import io.reactivex.Observable
import java.util.Collections
import app.util4.JsonUtils
import network2.HttpClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import app.debug.UrlConfig

/**
 *    desc   : 意见反馈服务层
 */
class FeedBackDataSource : FeedbackDataSource {
    /**
     * Serializes the bean to JSON, falling back to an empty body if serialization yields null, and
     * maps the StringBean reply to its message, or "" when the message is null.
     */
    override fun submitFeedback(bean: FeedbackBean): Observable<String?> {
        val json = JsonUtils.toJson(bean)
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), json ?: "")
        return HttpClient
            .convert(
                HttpClient.requestBuilder().post(
                    UrlConfig.buildBffPath("qzd/v1/my/feedback/save"),
                    body
                ),
                StringBean::class.java
            )
            .map { it.msg ?: "" }
    }

    /**
     * The sceneType argument only affects which scene gets marked selected; the request always
     * sends clientType "1".
     */
    override fun loadSceneFeedbackList(sceneType: String?): Observable<List<FeedBackVO>> {
        val params: MutableMap<String, String> = ArrayMap(1)
        params["clientType"] = "1"
        return HttpClient
            .convert(
                HttpClient.requestBuilder()
                    .request(
                        "qzd-bff-app/qzd/v1/my/feedback/searchProblemScenario",
                        params
                    ),
                FeedBackVO.WrapperFeedBackVO::class.java
            )
            .map {
                // Selection runs before the doOnNext step, so list normalization sees items that
                // are already marked.
                selectScene(sceneType, it)
            }
            .doOnNext { list -> markEmptyListTypes(list) }
    }

    /**
     * The paging helper writes the current page parameters into the empty map, so the request
     * carries only paging fields.
     */
    override fun loadFeedbackHistory(pagingDataHelper: PagingDataHelper): Observable<IFeedBackContract.FeedbackHistoryWrapperBean> {
        val bodyParams = mutableMapOf<String, String>()
        return HttpClient.convert(
            HttpClient.requestBuilder().request(
                UrlConfig.buildBffPath("qzd/v1/my/getHistoryFeedback"),
                pagingDataHelper.fillCurrentStringParams(bodyParams)
            ),
            IFeedBackContract.FeedbackHistoryWrapperBean::class.java
        )
    }

    /**
     * The numeric id is sent as its decimal string, for example 42 becomes "42".
     */
    override fun loadFeedbackDetails(feedbackId: Int): Observable<IFeedBackContract.FeedbackHistoryDetailsWrapperBean> {
        val params = mutableMapOf<String, String>()
        params["feedbackId"] = feedbackId.toString()
        return HttpClient.convert(
            HttpClient.requestBuilder().request(
                UrlConfig.buildBffPath("qzd/v1/my/getFeedbackDetail"),
                params
            ),
            IFeedBackContract.FeedbackHistoryDetailsWrapperBean::class.java
        )
    }

    /**
     * 标记哪个场景是默认选中
     */
    private fun selectScene(sceneType: String?, it: FeedBackVO.WrapperFeedBackVO): List<FeedBackVO> {
        //如果场景是空的就默认第一个
        if (sceneType != null) {
            // Every entry whose key equals sceneType is marked; if no key matches, nothing is
            // selected. For example, with keys "1" and "2" and sceneType "2", only the second is
            // marked.
            it.data.forEach {
                if (it.key == sceneType) {
                    it.isSelect = true
                }
            }
        } else {
            // With an empty data list, firstOrNull returns null and no item is marked.
            it.data.firstOrNull()?.isSelect = true
        }
        return it.data
    }

    // 去掉二级场景的子列表，没有子列表的场景用空列表代替
    private fun markEmptyListTypes(list: List<FeedBackVO>) {
        // For each top-level scene, the children's own listType is cleared first, and a null
        // top-level listType then becomes an empty list, so callers never see null there.
        list.forEach {
            it.listType?.forEach {
                it.listType = null
            }
            if (it.listType == null) {
                it.listType = Collections.emptyList()
            }
        }
    }
}
