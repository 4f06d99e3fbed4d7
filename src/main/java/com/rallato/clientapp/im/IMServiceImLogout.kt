package com.rallato.clientapp.im

import api.QimSdk
import io.reactivex.android.schedulers.AndroidSchedulers
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/imLogout: answers an Observable<Boolean> that logs the IM out and forgets its
 * account when subscribed.
 */
class IMServiceImLogout : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.success(QimSdk.groupManager.logout().observeOn(AndroidSchedulers.mainThread())))
    }
}
