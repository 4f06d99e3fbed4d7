/*
 * Implements ContentRepository directly for followed policies instead of extending CollectRequest,
 * and its removal call works differently. submitAction posts to an unfollow endpoint and judges
 * success by the reply's status, not by a boolean payload. fetchPage follows the enterprise list,
 * parsing records into PolicyFollow items numbered only among those that parse.
 */
package app.collect

import androidx.collection.ArrayMap
import com.google.gson.JsonArray
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.IntBean
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.me.content.bean.PolicyFollow
import com.rallato.clientapp.me.content.content.ContentRepository
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.ApiException
import network2.apiService
import network2.parseJsonAsync as parseJsonResult
import network2.parseJsonSafe
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import app.util4.JsonUtils

/**
 * 政策订阅
 */
class PolicyFollowSource : ContentRepository {

    override fun fetchPage(pagingDataHelper: PagingDataHelper, params: Map<String, String>?): Observable<List<HolderMetaDataProvider>> {
        val requestParams = ArrayMap<String, String>()
        return apiService
            .postJson("/qzd-bff-app/qzd/v1/my/follow/queryPageMyFollowProject", pagingDataHelper.fillPageStringParams(requestParams))
            .parseJsonSafe(ListJsonArray::class.java, false)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .bindPaging(pagingDataHelper)
            .map {
                getFollowPolices(it.data.records)
            }
    }

    /**
     * 取消关注
     */
    override fun submitAction(params: String): Observable<Boolean> {
        // The params string is sent unchanged as the JSON body.
        val requestBody = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), params)
        return apiService
            .postBody("/qzd-bff-app/qzd/v1/my/follow/unfollow", requestBody)
            .parseJsonResult(IntBean::class.java)
            .map {
                // A failed status becomes an ApiException carrying the server code and message,
                // which ends the stream with onError. Otherwise the payload is not read and true
                // is emitted.
                if (!it.isReqSuccess()) throw ApiException(it.code, it.msg())
                true
            }
    }

    /**
     * 获取关注政策，序号只计入解析成功的条目
     */
    private fun getFollowPolices(policesArray: JsonArray): List<HolderMetaDataProvider> {
        val polices = mutableListOf<HolderMetaDataProvider>()
        // Increments only after a successful parse, so with records A, bad and C, the kept items
        // get orders 1 and 2.
        var order = 0
        for (element in policesArray) {
            val item = try {
                val follow = JsonUtils.gson.fromJson(element, PolicyFollow::class.java)
                order++
                follow.pageOrder = order
                follow
            } catch (e: Exception) {
                // A parse failure drops the record instead of failing the page.
                null
            }
            item?.let {
                polices.add(it)
            }
        }
        return polices
    }

}
