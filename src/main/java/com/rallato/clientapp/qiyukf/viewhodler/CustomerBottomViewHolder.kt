/*
 * Binds an IQiyuCustomInfo to a bottom consulting card with avatar, name, a consult button and a
 * phone button. initView finds the views once and sets click listeners that read mData when
 * clicked, so they act on whichever item update bound last.
 */
package com.rallato.clientapp.qiyukf.viewhodler

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rallato.clientapp.common.LoginSessionHelper
import com.rallato.clientapp.qiyukf.R
import com.rallato.clientapp.qiyukf.message.IQiyuCustomInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.util4.ImageLoader
import app.listitem2.ActionItem
import app.listitem2.holderViewModel

class CustomerBottomViewHolder(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_bottom_consulting
) : BaseViewHolder<IQiyuCustomInfo>(parent, layoutId) {

    var ivHead: ImageView? = null
    var tvName: TextView? = null
    var tvCustomer: TextView? = null
    var tvPhone: TextView? = null

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivHead = rootView.findViewById(R.id.ivHead)
        tvName = rootView.findViewById(R.id.tvName)
        tvCustomer = rootView.findViewById(R.id.tvCustomer)
        tvPhone = rootView.findViewById(R.id.tvPhone)
        // Tapping the consult text posts an ActionItem to the holder's SimpleViewModel LiveData,
        // carrying this holder's key and the current data, for an observer of that LiveData to
        // handle.
        tvCustomer?.setOnClickListener { holderViewModel(SimpleViewModel::class.java).liveData.value = ActionItem("CustomerBottomViewHolder_item_click_customer",mData) }
        tvPhone?.setOnClickListener { mData?.cusTelephone?.let { LoginSessionHelper.openLoginOrDial(mContext, it) } }

    }

    override fun update(data: IQiyuCustomInfo, payloads: MutableList<Any>) {
        super.update(data, payloads)
        ImageLoader.loadAvatarImage(mContext,data.icon,ivHead)
        tvName?.text = data.customName
        // The phone button is hidden when cusTelephone is empty, so its click handler only runs
        // with a non-empty number.
        tvPhone?.visibility = if (data.cusTelephone.isEmpty()) View.GONE else View.VISIBLE
    }
}
