/*
 * Shows one menu entry's text in a list row and, on a tap, publishes that row's bound MenuBean to
 * the shared ImViewModel's menuLiveData so observers of that model can react to the chosen entry.
 */
package com.rallato.clientapp.im.common.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.listitem2.holderViewModel
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.common.ImViewModel
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class MenuItemViewHolder(parent: ViewGroup) : BaseViewHolder<MenuBean>(parent, R.layout.item_menu_layout) {
    private lateinit var menuTv: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        menuTv = rootView.findViewById(R.id.menu_tv)
        rootView.setOnClickListener {
            // Taps are ignored while mData is null, so no empty value is ever posted.
            mData?.let {
                this.holderViewModel(ImViewModel::class.java).menuLiveData.value = mData
            }
        }
    }

    override fun update(data: MenuBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        menuTv.setText(data.menuStr)
    }
}
