package com.rallato.newlogin

import com.rallato.clientapp.vendor.ClearEditText
import login.util.setBackgroundWithTag
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 给输入框设置登录页的输入框样式：获得焦点时高亮边框
 */
class LoginInputEditStyle : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        val inputView = request.getField("inputView") as? ClearEditText ?: return
        inputView.setBackgroundWithTag(R.drawable.input_normal_bg)
        // The clear-icon edit text keeps its own focus handling; the style change is added to it.
        inputView.setFocusListener { hasFocus ->
            inputView.setBackgroundWithTag(if (hasFocus) R.drawable.input_focus_bg else R.drawable.input_normal_bg)
        }
        listener?.onResult(RouterResponse.success())
    }
}
