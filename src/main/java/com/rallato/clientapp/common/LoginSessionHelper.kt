/*
 * Companion-only holder exposing a shared LiveData of checkable items and a helper that sends
 * guests to the login route and logged-in users to the dialer with the given phone.
 */
package com.rallato.clientapp.common

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.listitem2.CheckableItem
import app.config.LoginProvider
import app.util4.dialPhone

class LoginSessionHelper {

    companion object {

        val loginLiveData = MutableLiveData<CheckableItem<Any?>>()

        /**
         * 未登录游客跳转登录页面
         * 已登录拨打电话
         */
        fun openLoginOrDial(context: Context, phone:String?) {
            if (!LoginProvider.isLoggedIn) {
                context.openLogin()
            } else {
                context.dialPhone(phone)
            }
        }
    }
}
