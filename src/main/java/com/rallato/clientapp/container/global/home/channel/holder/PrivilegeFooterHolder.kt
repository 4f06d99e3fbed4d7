/*
 * Binds a PrivilegeBean to a PrivilegeFooterLayout, showing the prompt text and the button label,
 * and makes the button open the bean's privilege link.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.view.View
import android.view.ViewGroup
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.channel.bean.PrivilegeBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.ui4.QzdContext
import app.util4.ClickGuard

/**
 * 特权展示
 */
class PrivilegeFooterHolder(parent: ViewGroup, private val layout: PrivilegeFooterLayout) : BaseViewHolder<PrivilegeBean>(parent, layout) {
    /**
     * The listener is attached once at construction and reads mData on each click, so it follows
     * whatever bean update last bound.
     */
    init {
        layout.btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps that fall inside ClickGuard's throttle window are dropped.
                if(ClickGuard.isThrottled()) return
                // A null bean or link is passed as an empty string, together with a QzdContext
                // built from the holder's context.
                QZDRouterSchemeParser.match2(mContext, mData?.privilegeLink ?: "", QZDRouterSchemeParser.OperatingExt(QzdContext.createBuilder().setTarget(mContext).build()))
            }
        })
    }

    override fun update(data: PrivilegeBean, payloads: MutableList<Any>) {
        super.update(data, payloads)

        layout.run {
            descTv.text = data.privilegePrompt
            btn.text = data.privilegeLinkPrompt
        }
    }

}
