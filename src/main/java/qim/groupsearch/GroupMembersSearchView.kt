/*
 * Declares the view callbacks for group-member search: one receives the matched members, and the
 * other signals a failed search.
 */
package qim.groupsearch

import com.rallato.clientapp.im.search.bean.GroupMembersSearchBean
import v4.BaseSearchView

interface GroupMembersSearchView : BaseSearchView<GroupMembersSearchPresenter> {

    fun showSearchResults(searchList: List<GroupMembersSearchBean>)

    fun error()
}
