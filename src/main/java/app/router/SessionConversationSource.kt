/*
 * Requests sessions from QimSdk and keeps only those that allow sending and can be shown. Each
 * kept session is wrapped as a CvsListBean.
 */
package app.router

import api.QimSdk
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import op.BaseModel

class SessionConversationSource : BaseModel(), ConversationListSource {

    override fun loadConversationList(): Observable<List<CvsListBean>> {
        return QimSdk.sessionApi
                .reqSessionListAndGetInfo(0)
                .flatMapIterable { it.conversationList }
                .filter { it.hookPermission.isSendMsg && it.isShowAbleSession }
                .map { CvsListBean(it) }.toSortedList().toObservable().observeOn(AndroidSchedulers.mainThread())
    }
}
