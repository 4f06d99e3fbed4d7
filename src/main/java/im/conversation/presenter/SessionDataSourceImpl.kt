/*
 * Turns each list operation into an Observable that delivers on the main thread. Session pages
 * come from the IM after its login, push channels come from an HTTP call, and pin, mute and delete
 * go straight to the IM session APIs.
 */
package im.conversation.presenter

import api.QimSdk
import com.rallato.clientapp.im.conversation.bean.CvsListPushBean
import com.rallato.clientapp.qim.api.session.QApiSession
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.HttpClient
import op.BaseModel

/**
 * Reads and changes the conversations through QimSdk (sessionApi, messageCenter), and the push
 * channels from the app backend; results come on the main thread.
 */
class SessionDataSourceImpl : BaseModel(), SessionDataSource {

    override fun loadSessions(nextSeq: Long): Observable<QApiSession.SessionPage> {
        // The page request runs only after ensureLogin emits, and both run on the io scheduler.
        return QimSdk.groupManager.ensureLogin()
            .flatMap { QimSdk.sessionApi.reqSessionListAndGetInfo(nextSeq) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun loadPushChannels(): Observable<List<CvsListPushBean>> {
        // Any failure, of the call or of the parsing, becomes an empty list. The presenter's zip
        // with the session page therefore still emits, and the list loads without push channels.
        return HttpClient.execute(
            HttpClient.instance().build("/qzd-bff-app/qzd/v1/push/app/getUserPushChannelList", emptyMap()),
            CvsListPushBean.CvsListPushWrapperBean::class.java
        ).map { it.data }
            .onErrorReturnItem(emptyList())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun setTop(sessionIdPart: QSessionIdPart, top: Boolean): Observable<Boolean> {
        // No subscribeOn is added here, so the starting thread is left to the caller and QimSdk;
        // only delivery moves to the main thread.
        return QimSdk.sessionApi.repOnTopSession(sessionIdPart, top)
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun setMuteNotify(sessionIdPart: QSessionIdPart, muteNotify: Boolean): Observable<Boolean> {
        return QimSdk.sessionApi.repNoDisturbingSession(sessionIdPart, muteNotify)
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun deleteSession(sessionIdPart: QSessionIdPart): Observable<Boolean> {
        return QimSdk.messageCenter.deleteSession(sessionIdPart)
            .observeOn(AndroidSchedulers.mainThread())
    }
}
