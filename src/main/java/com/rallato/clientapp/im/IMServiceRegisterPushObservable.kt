package com.rallato.clientapp.im

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/registerPushObservable: "observer" (an Observer<String>) receives what is posted
 * on LiveEventBus under "key" (HomeActivity: "wake_up_model", "push_id") while "owner" (a
 * LifecycleOwner) is alive.
 */
class IMServiceRegisterPushObservable : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val key = request.getString("key")
        val owner = request.getField("owner") as? LifecycleOwner
        @Suppress("UNCHECKED_CAST")
        val observer = request.getField("observer") as? Observer<String>
        if (key == null || owner == null || observer == null) {
            listener?.onResult(RouterResponse.fail())
            return
        }
        LiveEventBus.get(key, String::class.java).observe(owner, observer)
        listener?.onResult(RouterResponse.success())
    }
}
