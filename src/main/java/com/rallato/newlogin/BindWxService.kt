/*
 * Bridges a router JS call to WeChat account binding. After WeChat authorization returns a union
 * id, username and profile photo, launchWxBind sends them to the bind endpoint. The request runs
 * on IO inside the activity's lifecycleScope, with a progress dialog shown from start until
 * completion. On success the returned nickname goes to the listener and a toast is shown; on
 * failure only a toast is shown.
 */
package com.rallato.newlogin

import androidx.lifecycle.lifecycleScope
import com.rallato.vendor.soslogin.api.LoginBaseApi
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import net.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import app.util4.ToastUtils
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import app.auth.authWithWeChat

class BindWxService:JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // Calls whose context isn't a BaseActivity are dropped without calling the listener.
        val context = uriRequest.getContext() as? BaseActivity ?: return
        context.authWithWeChat {unionId,username,profilePhoto,_,_->
            launchWxBind(context,listener,unionId,username,profilePhoto)
        }
    }

    private fun launchWxBind(context:BaseActivity,listener:UriCallback?, unionId: String,username:String,profilePhoto:String){
        LoginBaseApi.instance.bindWx(unionId,username,profilePhoto)
            .flowOn(Dispatchers.IO)
            .onStart{ context.showProgressDialog() }
            .onCompletion { context.closeProgressDialog() }
            .onEach {
                // The listener gets the nickname from the bind response, not the WeChat username
                // passed in.
                listener?.onResult(RouterResponse.success(it.nickname))
                ToastUtils.showShortToastIfNotEmpty(context, "绑定成功")
            }
            .catch {  t->
                val apiException = t as? ApiException
                // An ApiException's msg is shown, while any other error or a null msg falls back
                // to the generic authorization-failed text.
                val s1 = apiException?.msg ?: "授权失败"
                ToastUtils.showShortToastIfNotEmpty(context, s1)
            }.launchIn(context.lifecycleScope)
    }
}
