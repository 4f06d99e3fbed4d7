/*
 * Implements the group-member search data source. The history operations do nothing or emit
 * nothing. Only the member query does real work: it maps the SDK's matches into search beans and
 * drops any entry whose default name equals the owner id given at construction.
 */
package qim.groupsearch

import api.QimSdk
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.im.search.bean.GroupMembersSearchBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import op.BaseModel

class GroupMembersSearchModel(private var mOwnerId: String? = null) : BaseModel(), GroupMembersSearchDataSource {

    override fun getHistorySearchKeyItems(): Observable<List<SearchKeyItemBean>> {
        // Observable.empty completes without emitting, so a subscriber gets no history list at all
        // rather than an empty one.
        return Observable.empty()
    }

    override fun clearSearchHistory() {}

    override fun getSearchKeyItems(): Observable<List<SearchKeyItemBean>> {
        return Observable.empty()
    }

    override fun createSearchItem(searchKey: String): SearchItem {
        return SearchItem()
    }

    override fun searchGroupMembers(
        groupId: String,
        curSearchKey: String
    ): Observable<List<GroupMembersSearchBean>> {
        // Each emitted list of matches is turned into a fresh ArrayList, and every bean in it
        // carries the key the search used.
        return QimSdk.groupManager.queryGroupMembers(groupId, curSearchKey, true, true).map {
            val data = ArrayList<GroupMembersSearchBean>()
            // the owner is left out of the results
            it.forEach { info ->
                if (info.getDefaultName() != mOwnerId) {
                    data.add(GroupMembersSearchBean(info, curSearchKey))
                }
            }
            data
        }
    }
}
