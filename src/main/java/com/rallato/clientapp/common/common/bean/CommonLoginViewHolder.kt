/*
 * Shows a login prompt row for a CommonToLoginBean. initView finds the login image, and
 * initListener then attaches its click handler, which reads the bound bean and calls openLogin
 * with it and fixed tracking values.
 */
package com.rallato.clientapp.common.common.bean

import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.openLogin
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class CommonLoginViewHolder(parent: ViewGroup) : BaseViewHolder<CommonToLoginBean>(parent, R.layout.holder_common_login_layout) {

    /**
     * Null until initView finds it in the layout.
     */
    private var loginButton: ImageView? = null

    override fun initView(rootView: View) {
        super.initView(rootView)
        loginButton = rootView.findViewById(R.id.login_btn)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        loginButton?.setOnClickListener {
            val map = ArrayMap<String, Any?>()
            // Read through mData at click time, so these are null if no bean is bound.
            map["businessSource"] = mData?.businessSource
            map["registerPage"] = mData?.registerPage
            map["track_sign"] = "aqzdsearch.b3906.c3907.click.SC_REGISTER_EVENT"
            map["requirement_id"] = "449"
            //点击立即登录 事件
            @Suppress("UNCHECKED_CAST")
            mContext.openLogin(map as ArrayMap<String, String>)
        }
    }
}
