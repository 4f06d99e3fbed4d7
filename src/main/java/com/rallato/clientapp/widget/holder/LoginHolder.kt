/*
 * Binds a login prompt item so that tapping the view's button calls LoginProvider.requireLogin
 * with a map holding the item's text under businessSource.
 */
package com.rallato.clientapp.widget.holder

import android.util.ArrayMap
import android.view.ViewGroup
import app.config.LoginProvider
import app.placeholder.LoginItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * @title: LoginHolder
 */
class LoginHolder(parent: ViewGroup, private val loginView: LoginView) :
    BaseViewHolder<LoginItem>(
        parent, loginView
    ) {
    override fun update(data: LoginItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        loginView.btnButton.setOnClickListener {
            val map = ArrayMap<String, String>()
            // A null text is sent as an empty string, so the key is always present in the map.
            map["businessSource"] = data.text.orEmpty()
            LoginProvider.requireLogin(loginView.context, map)
        }
    }
}
