/*
 * Describes the data side of group-member search: stored history keywords and their records, plus
 * a keyword query over one group's members, with list results delivered as RxJava Observables.
 */
package qim.groupsearch

import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.im.search.bean.GroupMembersSearchBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import op.BaseDataSource

interface GroupMembersSearchDataSource : BaseDataSource {
    fun getHistorySearchKeyItems(): Observable<List<SearchKeyItemBean>>

    fun clearSearchHistory()

    fun getSearchKeyItems(): Observable<List<SearchKeyItemBean>>

    fun createSearchItem(searchKey: String): SearchItem

    /** 根据关键词获取匹配的群成员 */
    fun searchGroupMembers(groupId: String, curSearchKey: String): Observable<List<GroupMembersSearchBean>>
}
