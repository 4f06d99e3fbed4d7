/*
 * Loads one page of patent favorites. Unlike the router-based loaders, it turns the records into
 * PatentFollow objects locally with Gson. Each record is parsed on its own, so a malformed entry
 * is dropped without losing the rest of the page. Each surviving entry gets a running pageOrder in
 * parse order.
 */
package app.collect

import androidx.collection.ArrayMap

import com.google.gson.JsonArray
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.me.content.bean.PatentFollow
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import network2.HttpClient

import app.util4.JsonUtils

/**
 * 专利收藏加载
 *
 */
internal class PatentFavoriteLoader : CollectRequest() {

    private fun toListResult(array: ListJsonArray) = array.data.records.let {
        parsePatentFollows(it)
    }

    /**
     * 解析专利收藏列表，支持不完整数据
     * 解析失败的条目会被跳过，不影响其他条目
     */
    private fun parsePatentFollows(jsonArray: JsonArray): List<HolderMetaDataProvider> {
        val result = mutableListOf<HolderMetaDataProvider>()
        // The counter is local to each call, so numbering restarts at 1 on every page. It is
        // bumped only after a successful parse: for records [a, broken, c], a gets 1 and c gets 2.
        var pageOrder = 0
        // 遍历 JsonArray 逐条解析，避免一条数据异常导致整个列表解析失败
        jsonArray.forEach { element ->
            val item: PatentFollow? = try {
                // Any exception from Gson, or from setting pageOrder on the result, is caught
                // below and turns the entry into null.
                JsonUtils.instance.gson().fromJson(element, PatentFollow::class.java).also {
                    it.pageOrder = ++pageOrder
                }
            } catch (e: Exception) {
                null
            }
            // Only parsed entries are kept, so the returned list can be shorter than the records
            // array, and it is empty if every entry fails.
            if (item != null) result.add(item)
        }
        return result
    }

    /**
     * Same request pipeline as the other loaders: the body comes from the helper's current
     * parameters, io runs the network call, and the main thread handles bindPaging and parsing.
     */
    override fun fetchPage(pagingDataHelper: PagingDataHelper,
                                      params: Map<String, String>?): Observable<List<HolderMetaDataProvider>> {
        return HttpClient
            .parseJsonSafe(
                HttpClient.apiService
                    .postJson(
                        "/qzd-bff-patent/patent/favorite/listFavorite",
                        bodyMap = pagingDataHelper.fillCurrentStringParams(ArrayMap())
                    ),
                ListJsonArray::class.java,
                false
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindPaging(pagingDataHelper)
            .map { toListResult(it) }
    }
}
