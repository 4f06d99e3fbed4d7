/*
 * Journal search presenter built on a search-history base with a fixed type argument. A
 * constructor flag decides whether saved keywords are also recorded in the shared history. A
 * search sends the keyword, an optional company name and paging parameters to one endpoint. It
 * then binds the parsed wrapper to the paging helper and emits the page's records as one list.
 */
package app.journal

import android.app.Application
import network2.HttpClient
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.rallato.journal.search.bean.JournalQueryBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import search2.AbstractSearchHistory

/**
 * 期刊的搜索
 *
 * @param isSaveSearchKeyToAll 保存历史关键词到通用。
 */
class JournalSearchPresenter(application: Application, private val isSaveSearchKeyToAll: Boolean) : AbstractSearchHistory<JournalQueryBean>(application, 21) {


    override fun saveSearchKey(searchKey: String): SearchItem? {

        if (isSaveSearchKeyToAll) {
            // This extra record happens only when the flag is set; the base save below runs either
            // way and supplies the return value.
            recordSearchKey(searchKey)
        }

        return super.saveSearchKey(searchKey)
    }


    /**
     * 查询
     *
     * @param searchKey      查询关键词
     * @param enterpriseName 企业名称
     * @param pagingDataHelper 分页
     */
    override fun searchItems(searchKey: String, enterpriseName: String?, pagingDataHelper: PagingDataHelper): Observable<out List<JournalQueryBean>> {
        val map = HashMap<String, String>()
        map["content"] = searchKey
        if (enterpriseName != null) {
            map["enterpriseName"] = enterpriseName
        }
        pagingDataHelper.fillCurrentStringParams(map)

        val request = HttpClient.api().requestPath("/qzd-bff-ips/qzd/v1/journal/zhichan/journalList", map)
        return HttpClient.parseResponse(request, JournalQueryBean.JournalQueryWrapperBean::class.java)
            .bindPaging(pagingDataHelper)
            .flatMap {
                // fromArray receives one argument, the records list, so it emits that whole list
                // as a single item.
                Observable.fromArray(it.data.records)
            }
    }
}
