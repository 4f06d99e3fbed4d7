/*
 * Opens a picker screen for two request paths: "address" opens AddressChooseActivity and
 * "citySelect" opens CitySelectActivity, and each passes its request values on as intent extras.
 * Both branches return without calling the listener when the request has no context. Otherwise
 * they report success as soon as the activity starts, so success means the screen opened, not that
 * the user chose anything. Any other path does nothing and never calls the listener.
 */
package com.rallato.clientapp.widget

import android.content.Intent
import com.rallato.clientapp.widget.cityselector.CitySelectActivity
import com.rallato.clientapp.widget.location.AddressChooseActivity
import app.debug.AuthorityProvider
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import java.io.Serializable

/**
 * 处理 address 与 citySelect 两种路径, 打开对应的选择页面
 */
class AddressLocationService : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        when (uriRequest.path()) {
            "address" -> {
                val context = uriRequest.context() ?: return
                val picAddress = uriRequest.getSerializable(
                    Serializable::class.java,
                    AuthorityProvider.KEY_ADDRESS
                )
                // A missing scrollEnable value defaults to false, so this extra is always sent.
                val scrollEnable = uriRequest.getBoolean("scrollEnable") ?: false
                val tag = uriRequest.getInteger("tag")
                val intent = Intent()
                intent.setClass(context, AddressChooseActivity::class.java)
                if (picAddress != null) {
                    intent.putExtra(AuthorityProvider.KEY_ADDRESS, picAddress)
                }
                intent.putExtra("scrollEnable", scrollEnable)
                // Here tag is added only when the request carries one.
                if (tag != null) {
                    intent.putExtra("tag", tag)
                }
                context.startActivity(intent)
                listener?.onResult(RouterResponse.success())
            }
            "citySelect" -> {
                val context = uriRequest.context() ?: return
                val cityName = uriRequest.getString("name")
                val cityCode = uriRequest.getString("code")
                val tag = uriRequest.getInteger("tag")
                context.startActivity(
                    Intent(context, CitySelectActivity::class.java).apply {
                        putExtra("name", cityName)
                        putExtra("code", cityCode)
                        putExtra("tag", tag)
                    }
                )
                listener?.onResult(RouterResponse.success())
            }
        }

    }


}
