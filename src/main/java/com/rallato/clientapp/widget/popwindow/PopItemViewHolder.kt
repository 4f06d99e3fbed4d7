/*
 * Shows a PopBean as one popup row and reports clicks through a shared PopViewModel. initView
 * finds the title and image views and sets the click listener once. update then refills them for
 * each bound bean.
 */
package com.rallato.clientapp.widget.popwindow

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rallato.clientapp.vendor.utils.visible
import com.rallato.clientapp.widget.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.listitem2.holderViewModel

class PopItemViewHolder(parent: ViewGroup, layoutId: Int = R.layout.item_select_feature) :
    BaseViewHolder<PopBean>(parent, layoutId) {

    private lateinit var menuTv: TextView
    private lateinit var menuIv: ImageView

    override fun initView(rootView: View) {
        super.initView(rootView)
        menuTv = rootView.findViewById(R.id.select_item_title)
        menuIv = rootView.findViewById(R.id.select_item_image)
        rootView.setOnClickListener {
            // Does nothing while no bean is bound; otherwise it posts the bound bean to liveBean
            // for observers.
            mData?.apply {
                holderViewModel(PopViewModel::class.java).liveBean.value = mData
            }
        }
    }

    override fun update(data: PopBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        menuTv.text = data.str
        // A resId of 0 hides the image view, leaving any earlier background set but unseen; any
        // other value is shown as the background.
        if(data.resId != 0){
            menuIv.visible(true)
            menuIv.setBackgroundResource(data.resId)
        }else{
            menuIv.visible(false)
        }
    }

}
