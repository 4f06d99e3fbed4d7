/*
 * Shows a single head-portrait image for a PlaceholderItem, passing the item's text to
 * ImageLoader.loadImage as the image source. A tap on the row is reported as a
 * HeadPortraitViewHolder_click ActionItem carrying the bound item on the SimpleViewModel action
 * LiveData.
 */
package com.rallato.clientapp.me.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import ui.holder.PlaceholderItem
import app.util4.ImageLoader

class HeadPortraitViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<PlaceholderItem>(parent, layoutId){
    private lateinit var mPortraitIv: ImageView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            val simpleViewModel = holderViewModel(SimpleViewModel::class.java)
            simpleViewModel.actionLiveData.value = ActionItem("HeadPortraitViewHolder_click", mData)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mPortraitIv = rootView.findViewById(R.id.iv_head_portrait)
    }

    override fun update(data: PlaceholderItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The image is requested again on every bind, with the item's text used as the location to
        // load from.
        ImageLoader.loadImage(mContext, data.text, mPortraitIv)
    }

    companion object
}
