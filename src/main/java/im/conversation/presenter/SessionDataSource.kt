package im.conversation.presenter

import com.rallato.clientapp.im.conversation.bean.CvsListPushBean
import com.rallato.clientapp.qim.api.session.QApiSession
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart
import io.reactivex.Observable
import op.BaseDataSource

/**
 * The conversations of the IM account as the list pages need them.
 */
interface SessionDataSource : BaseDataSource {

    /** A page of conversations from nextSeq (0 first), the IM logged in first. */
    fun loadSessions(nextSeq: Long): Observable<QApiSession.SessionPage>

    /** The user's push channels (each with its newest push and unread count); none when they can't be had. */
    fun loadPushChannels(): Observable<List<CvsListPushBean>>

    fun setTop(sessionIdPart: QSessionIdPart, top: Boolean): Observable<Boolean>

    fun setMuteNotify(sessionIdPart: QSessionIdPart, muteNotify: Boolean): Observable<Boolean>

    fun deleteSession(sessionIdPart: QSessionIdPart): Observable<Boolean>
}
