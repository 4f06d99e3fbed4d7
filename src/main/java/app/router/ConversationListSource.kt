/*
 * Data source contract that emits conversation lists as an Rx Observable.
 */
package app.router

import com.rallato.clientapp.im.conversation.bean.CvsListBean
import io.reactivex.Observable
import op.BaseDataSource

interface ConversationListSource : BaseDataSource {
    fun loadConversationList():Observable<List<CvsListBean>>
}
