/*
 * Declares the data calls behind global search: a raw JSON search and a hot-word fetch, each
 * emitting a StringBean, plus a paged channel search emitting a CommonListWrapBean.
 */
package app.globalsearch.channel

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.container.global.home.channel.bean.CommonListWrapBean
import io.reactivex.Observable
import op.BaseDataSource
import org.json.JSONObject

interface SearchDataSource : BaseDataSource{
    fun searchByJson(json: String):Observable<StringBean>
    fun fetchHotWords():Observable<StringBean>
    /**
     * params may be null, and pagingDataHelper is passed along to the paged channel query.
     */
    fun searchChannel(channelCode: String,
                      type: Int,
                      isHotWord: Boolean,
                      searchKey: String,
                      params: JSONObject?,
                      pagingDataHelper: PagingDataHelper): Observable<CommonListWrapBean>
}
