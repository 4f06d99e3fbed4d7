/*
 * Reads the user's follow list page by page and posts follow actions to the server. fetchPage
 * sends the current paging fields, parses the reply off the main thread, passes it through
 * bindPaging and converts the records with parseFollows. submitAction sends a JSON string built by
 * the caller. A reply whose data flag is false becomes an error.
 */
package app.collect

import androidx.collection.ArrayMap
import com.google.gson.JsonArray
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.BooleanBean
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.me.content.bean.InfoFollow
import com.rallato.clientapp.me.content.content.ContentRepository
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.ApiException
import network2.getApiService
import network2.parseJsonAsync as parseBean
import network2.parseJsonSafe
import app.util4.JsonUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.ArrayList

class FollowRepo : ContentRepository {
  /**
   * pageOrder counts only elements that parse, starting at 1 on each call; if the second of three
   * elements fails, the others get 1 and 2. Numbering restarts with every page.
   */
  private fun parseFollows(jsonArray: JsonArray): List<HolderMetaDataProvider> {
    val list = ArrayList<HolderMetaDataProvider>()
    var index = 0
    for (jsonObject in jsonArray) {
      val bean =
          try {
            JsonUtils.gson().fromJson(jsonObject, InfoFollow::class.java).also {
              index += 1
              it.pageOrder = index
            }
          } catch (e: Exception) {
            null
          }
      if (bean != null) {
        list.add(bean)
      }
    }
    return list
  }

  /**
   * The string is sent as-is as a JSON body, and no schedulers are set, so the subscriber's
   * threads apply.
   */
  override fun submitAction(params: String): io.reactivex.Observable<Boolean> {
    return getApiService()
        .postBody(
            "/qzd-bff-app/qzd/v1/my/follow/concernResource",
            params.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()),
        )
        .parseBean(
            BooleanBean::class.java,
        )
        .map {
          // A response that arrives but reports false is turned into onError with the server's
          // code and message, so subscribers only ever receive true.
          if (!it.data) {
            throw ApiException(it.code, it.msg())
          }
          true
        }
  }

  /**
   * bindPaging runs before the map, so the paging helper sees the raw response and not the parsed
   * items.
   */
  override fun fetchPage(
    pagingDataHelper: PagingDataHelper,
    params: Map<String, String>?,
  ): Observable<List<HolderMetaDataProvider>> {
    return getApiService()
        .postJson(
            "/qzd-bff-app/qzd/v1/my/follow/concernList",
            pagingDataHelper.fillCurrentStringParams(ArrayMap<String, String>()),
        )
        .parseJsonSafe(
            ListJsonArray::class.java,
            false,
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .bindPaging(pagingDataHelper)
        .map { parseFollows(it.data.records) }
  }
}
