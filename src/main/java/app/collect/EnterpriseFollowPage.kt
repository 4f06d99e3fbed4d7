/*
 * Loads one page of followed enterprises and turns each record into a numbered EnterpriseFollow
 * item. The paging fields go out in a POST, and the reply is parsed as a list wrapper. bindPaging
 * then ties the result to the paging helper before the records are mapped. Cancelling a follow
 * uses the submitAction inherited from CollectRequest.
 */
package app.collect

import androidx.collection.ArrayMap
import com.google.gson.JsonArray
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.me.content.bean.EnterpriseFollow
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.apiService
import network2.parseJsonSafe
import app.util4.JsonUtils

/**
 * 关注企业
 */
class EnterpriseFollowPage : CollectRequest() {

    override fun fetchPage(pagingDataHelper: PagingDataHelper, params: Map<String, String>?): Observable<List<HolderMetaDataProvider>> {
        // Starts empty, so only the fields the paging helper fills in are sent.
        val requestParams = ArrayMap<String, String>()
        return apiService
            .postJson("/qzd-bff-app/qzd/v1/my/follow/myConcern", pagingDataHelper.fillPageStringParams(requestParams))
            .parseJsonSafe(ListJsonArray::class.java, false)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .bindPaging(pagingDataHelper)
            .map {
                getFollowEnterprises(it.data.records)
            }
    }

    /**
     * 获取关注企业列表，序号只计入解析成功的条目
     */
    private fun getFollowEnterprises(enterprisesArray: JsonArray): List<HolderMetaDataProvider> {
        val enterprises = mutableListOf<HolderMetaDataProvider>()
        // Counts only records that parse, so a bad record leaves no gap: if the second of three
        // fails, the others get orders 1 and 2.
        var order = 0
        for (element in enterprisesArray) {
            val item = try {
                val follow = JsonUtils.gson.fromJson(element, EnterpriseFollow::class.java)
                order++
                follow.pageOrder = order
                follow
            } catch (e: Exception) {
                null
            }
            item?.let {
                enterprises.add(it)
            }
        }
        return enterprises
    }
}
