package search.session

import com.rallato.clientapp.im.conversation.bean.CvsListBean
import io.reactivex.Observable
import op.BaseDataSource

/**
 * Extends BaseDataSource; only the group session search is declared here.
 */
interface SearchSessionDataSource : BaseDataSource {

    /**
     * 搜索群聊
     */
    fun searchSessions(curSearchKey: String): Observable<List<CvsListBean>>
}
