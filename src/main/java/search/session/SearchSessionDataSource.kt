package search.session

import com.rallato.clientapp.im.conversation.bean.CvsListBean
import io.reactivex.Observable
import v4.BaseSource

/**
 * Extends BaseSource; only the group session search is declared here.
 */
interface SearchSessionDataSource : BaseSource {

    /**
     * 搜索群聊
     */
    fun searchSessions(curSearchKey: String): Observable<List<CvsListBean>>
}
