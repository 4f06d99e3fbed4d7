/*
 * Loads a page of collected goods. The paging fields go out in a POST, the reply is parsed as a
 * list wrapper, and bindPaging updates the paging state. Each record is then mapped to a CGoods
 * item on the main thread. Unlike the enterprise and policy lists, these items get no pageOrder.
 * Removal is the inherited submitAction.
 */
package app.collect

import androidx.collection.ArrayMap
import com.google.gson.JsonArray
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.me.content.bean.CGoods
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.apiService
import network2.parseJsonSafe
import app.util4.JsonUtils

/**
 * 经营用品
 */
class GoodsCollectPage : CollectRequest() {

    override fun fetchPage(pagingDataHelper: PagingDataHelper, params: Map<String, String>?): Observable<List<HolderMetaDataProvider>> {
        val requestParams = ArrayMap<String, String>()
        return apiService
            .postJson("/qzd-bff-app/qzd/v1/my/collection/pageQueryCollect", pagingDataHelper.fillPageStringParams(requestParams))
            .parseJsonSafe(ListJsonArray::class.java, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindPaging(pagingDataHelper)
            .map {
                getGoodsProducts(it.data.records)
            }
    }

    /**
     * 获取经营用品列表
     */
    private fun getGoodsProducts(goodsArray: JsonArray): List<HolderMetaDataProvider> {
        val goods = mutableListOf<HolderMetaDataProvider>()
        // Keeps the server's order. With three records and one bad one, the result holds two
        // items.
        goodsArray.forEach { element ->
            var good: CGoods? = null
            try {
                good = JsonUtils.gson.fromJson(element, CGoods::class.java)
            } catch (e: Exception) {
                // 解析失败的条目直接跳过
            }
            // good stays null when parsing threw or Gson returned null for the element, and such
            // entries are left out.
            good?.let {
                goods.add(it)
            }
        }
        return goods
    }

}
