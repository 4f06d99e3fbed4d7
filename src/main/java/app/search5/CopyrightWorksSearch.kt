package app.search5

import android.app.Application
import network2.asObservable
import network2.requestJsonRx
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightWorksInQueryBean
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightWorksInQueryBean.CopyrightWorksInQueryWrapperBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.HashMap
import search2.AbstractSearchHistory

class CopyrightWorksSearch(application: Application,
                           private val saveSearchKeyToAll: Boolean,
                           private val itemRootClick: Boolean) :
        AbstractSearchHistory<CopyrightWorksInQueryBean>(application, 15) {


    /**
     * [saveSearchKeyToAll]为true时，保存查询记录到全局搜索历史表
     * @param searchKey String
     * @return SearchItem?
     */
    override fun saveSearchKey(searchKey: String): SearchItem? {
        // When the flag is set, the key also goes to the global history table before delegating to
        // the base save, whose result is returned.
        if (saveSearchKeyToAll) {
            recordSearchKey(searchKey)
        }
        return super.saveSearchKey(searchKey)
    }

    private fun refreshRecordModels(
            it: CopyrightWorksInQueryWrapperBean
    ): ObservableSource<List<CopyrightWorksInQueryBean>> {
        // Records are reset with refreshViewHolderModel(false) only when item root clicks are off.
        // fromArray with one list argument emits that whole list as a single item.
        if (!itemRootClick) {
            it.data.records.forEach { item ->
                item.refreshViewHolderModel(false)
            }
        }
        return Observable.fromArray(it.data.records)
    }

    override fun searchItems(searchKey: String, denomination: String?,
                             pagingDataHelper: PagingDataHelper): Observable<out List<CopyrightWorksInQueryBean>> {
        val bodyParams = HashMap<String, String>()
        bodyParams[content] = searchKey
        // A null denomination leaves enterpriseName out of the body entirely.
        denomination?.let {
            bodyParams[enterpriseName] = it
        }
        // The helper adds its entries to the same map, so this must run before the map is handed
        // to the request.
        pagingDataHelper.fillCurrentStringParams(bodyParams)
        val requestBuilder = requestJsonRx.request(
                "/qzd-bff-ips/qzd/v1/copyright/zhichan/productionCopyrightList", bodyParams)
        return requestBuilder.asObservable(CopyrightWorksInQueryWrapperBean::class.java)
                .bindPaging(pagingDataHelper)
                .flatMap { refreshRecordModels(it) }
    }

    companion object {
        private const val content = "content"
        private const val enterpriseName = "enterpriseName"
    }
}
