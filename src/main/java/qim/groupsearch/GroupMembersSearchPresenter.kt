/*
 * Declares the one search call the presenter offers; loading and result states show through the
 * passed StateViewHolder.
 */
package qim.groupsearch

import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import v4.BaseView

interface GroupMembersSearchPresenter : BaseView {

    /** 搜索 */
    fun searchMembers(groupId: String, curSearchKey: String, stateViewHolder: StateViewHolder)
}
