/*
 * Runs paged AdminPenaltyInQueryBean searches and keeps search-key history through
 * AbstractSearchHistory. searchItems puts the key, an optional enterpriseName and the paging
 * helper's current parameters into one map, then sends it to the list endpoint. It converts the
 * reply to the wrapper bean and ties it to the same helper with bindPaging before unwrapping the
 * records.
 */
package app.search8

import android.app.Application
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.rallato.adminpenalty.search.bean.AdminPenaltyInQueryBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import network2.apiService
import network2.toBean
import search2.AbstractSearchHistory

class AdminPenaltySearchSource(
    application: Application,
    private val isSaveSearchKeyToAll: Boolean
) : AbstractSearchHistory<AdminPenaltyInQueryBean>(application, 19) {

    override fun saveSearchKey(searchKey: String): SearchItem? {
        // With isSaveSearchKeyToAll the key also goes to recordSearchKey, but the returned
        // SearchItem always comes from the base saveSearchKey.
        if (isSaveSearchKeyToAll) {
            recordSearchKey(searchKey)
        }
        return super.saveSearchKey(searchKey)
    }

    override fun searchItems(
        searchKey: String,
        enterpriseName: String?,
        pagingDataHelper: PagingDataHelper
    ): Observable<out List<AdminPenaltyInQueryBean>> {
        val params = hashMapOf<String, String>(
            "content" to searchKey
        )
        // A null name leaves the key out, while an empty string is still sent.
        enterpriseName?.let {
            params["enterpriseName"] = it
        }
        pagingDataHelper.fillCurrentStringParams(params)
        return apiService().request(
            "/qzd-bff-ips/qzd/v1/punishment/zhichan/list",
            params
        ).toBean(
            AdminPenaltyInQueryBean.AdminPenaltyInQueryWrapperBean::class.java
        ).bindPaging(pagingDataHelper)
            .flatMap {
                // emits the whole page of records as a single list
                Observable.fromArray(it.data.records)
            }
    }
}
