/*
 * Opens the annual patent fee payment dialog from a JSON array passed in the "params" request
 * parameter. The array is parsed into a list of pay beans, and the dialog's result list is sent
 * back through the listener. A host that is not a FragmentActivity, or a missing or empty
 * parameter, ends the call with no response.
 */
package com.rallato.clientapp.rallato.openservice

import androidx.fragment.app.FragmentActivity
import app.util4.JsonUtils
import app.util4.LogUtils
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.rallato.bean.ReqPayAnnualParaBean
import payment.AnnualFeePayHelper
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * Description: 开启年费缴纳的弹窗
 *
 *
 */

class PayingAnnualPatentFeeProgressService : JsApiService {

    /**
     * Keeps the full generic type ArrayList<ReqPayAnnualParaBean>, so the JSON parser knows the
     * element type at runtime.
     */
    class ParamListTypeToken :
        TypeToken<ArrayList<ReqPayAnnualParaBean>>()

    private fun deliverResult(listener: UriCallback?, list: List<*>) {
        listener?.onResponse(RouterResponse.successWithData(list))
    }

    override fun call(request: UriRequest, listener: UriCallback?) {
        val activity = request.getContext() as? FragmentActivity ?: return

        val params = request.getParameter("params") ?: return
        val list = JsonUtils.fromJsonGeneric<ArrayList<ReqPayAnnualParaBean>>(
            params,
            ParamListTypeToken().type
        ) as ArrayList<*>?
        if (list.isNullOrEmpty()) {
            LogUtils.log("AunualFree", "%s", "params:$params")
            return
        }

        // The listener is called only when the dialog invokes this callback.
        AnnualFeePayHelper.showPayDialog(activity, list) {
            deliverResult(listener, it)
        }
    }

}
