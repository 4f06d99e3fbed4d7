package qim.groupsearch

import com.rallato.clientapp.im.search.bean.GroupMembersSearchBean
import io.reactivex.Observable
import op.BaseDataSource

/**
 * Results are emitted as one list for each query.
 */
interface GroupMembersSearchDataSource : BaseDataSource {
    /** 根据关键词获取匹配的群成员 */
    fun searchGroupMembers(groupId: String, curSearchKey: String): Observable<List<GroupMembersSearchBean>>
}
