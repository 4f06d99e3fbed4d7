package forwardselect

import api.QimSdk
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import op.BaseModel

/**
 * The recent conversations whose name contains the key, delivered on the main thread.
 */
class SelectForwardModel : BaseModel() {
    fun searchSessions(searchKey: String): Observable<List<QSessionInfo>> =
        QimSdk.sessionApi.searchSessionByKeyWithSessionType7Key(searchKey, Int.MAX_VALUE)
            .observeOn(AndroidSchedulers.mainThread())
}
