package ui.search.copyright

import android.app.Application
import network2.apiService
import network2.convertTo
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightInQueryBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import search2.AbstractSearchHistory

class CopyrightSearchDataSource(
    application: Application,
    private val isSaveSearchKeyToAll: Boolean,
    private var isItemRootClick: Boolean,
    private var isShowHighLight: Boolean,
) : AbstractSearchHistory<CopyrightInQueryBean>(
    application, 15
) {

    override fun saveSearchKey(searchKey: String): SearchItem? {
        if (isSaveSearchKeyToAll) {
            // The key is also sent to recordSearchKey first. The parent's result is returned in
            // both cases.
            recordSearchKey(searchKey)
        }
        return super.saveSearchKey(searchKey)
    }

    override fun searchItems(
        searchKey: String,
        enterpriseName: String?,
        pagingDataHelper: PagingDataHelper,
    ): Observable<out List<CopyrightInQueryBean>> {
        val params = HashMap<String, String>().apply {
            put("content", searchKey)
            // A null enterpriseName leaves the key out instead of sending an empty value.
            enterpriseName?.let { put("enterpriseName", it) }
            // The paging helper writes its current page fields into this same map.
            pagingDataHelper.fillCurrentStringParams(this)
        }

        val observable = apiService()
            .request(
                "/qzd-bff-ips/qzd/v1/copyright/zhichan/copyrightList",
                params
            )
            .convertTo(CopyrightInQueryBean.CopyrightInQueryWrapperBean::class.java)
            .bindPaging(pagingDataHelper)

        return observable.map {
            // The returned list is the bean's own records list, with its items changed in place.
            refreshRecordFlags(this, it)
        }
    }

    companion object {

        private fun refreshRecordFlags(
            dataSource: CopyrightSearchDataSource,
            bean: CopyrightInQueryBean.CopyrightInQueryWrapperBean
        ): List<CopyrightInQueryBean> {
            // Flags are only ever forced to false here. When a constructor flag is true, records
            // keep the value they arrived with.
            if (!dataSource.isItemRootClick) {
                bean.data.records.forEach { it.refreshViewHolderModel(false) }
            }
            if (!dataSource.isShowHighLight) {
                bean.data.records.forEach { it.refreshIsShowHighLight(false) }
            }
            return bean.data.records
        }
    }
}
