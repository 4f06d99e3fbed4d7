/*
 * Fetches one page of the user's favorite trademarks and turns its records into list items.
 * fetchPage puts the current paging fields from PagingDataHelper into a new map and posts it. It
 * parses the reply as a ListJsonArray on the io scheduler and delivers it on the main thread. It
 * lets bindPaging see the response, then hands the records to parseTrademarkCollects.
 */
package app.collect

import androidx.collection.ArrayMap
import com.google.gson.JsonArray
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.me.content.bean.TrademarkCollect
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.getApiService
import network2.parseJsonSafe
import app.util4.JsonUtils
import java.util.ArrayList

class FavoriteTrademarkRepo : CollectRequest() {
  /**
   * Each element is read on its own, and an element that Gson fails to read is dropped rather than
   * failing the page, so the list can be shorter than the array.
   */
  private fun parseTrademarkCollects(jsonArray: JsonArray): List<HolderMetaDataProvider> {
    val list = ArrayList<HolderMetaDataProvider>()
    for (jsonObject in jsonArray) {
      val bean =
          try {
            JsonUtils.gson().fromJson(jsonObject, TrademarkCollect::class.java)
          } catch (e: Exception) {
            null
          }
      if (bean != null) {
        list.add(bean)
      }
    }
    return list
  }

  override fun fetchPage(
    pagingDataHelper: PagingDataHelper,
    params: Map<String, String>?,
  ): Observable<List<HolderMetaDataProvider>> {
    return getApiService()
        .postJson(
            "/qzd-bff-trademark/favorite/list",
            pagingDataHelper.fillCurrentStringParams(ArrayMap<String, String>()),
        )
        .parseJsonSafe(
            ListJsonArray::class.java,
            false,
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .bindPaging(pagingDataHelper)
        .map { parseTrademarkCollects(it.data.records) }
  }
}
