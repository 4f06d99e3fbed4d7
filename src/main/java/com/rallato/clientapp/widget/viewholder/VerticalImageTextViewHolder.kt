/*
 * Binds a TextImageData to a tile with an image, a title and an unread badge, and reports taps.
 * initView finds the three views and initListener posts clicks. update loads the image, sets the
 * title and lets the data configure the badge before showing or hiding it.
 */
package com.rallato.clientapp.widget.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.changehead.ClickHandler
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.ImageLoader
import com.rallato.clientapp.vendor.utils.hideView
import com.rallato.clientapp.vendor.utils.showView
import com.rallato.clientapp.widget.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

/**
 * 垂直方向图片加文字的通用ViewHolder
 */
class VerticalImageTextViewHolder(parent: ViewGroup) : BaseViewHolder<VerticalImageTextViewHolder.TextImageData>(parent, R.layout.container_item_email_bottom_sign) {

    lateinit var imageView: ImageView
    lateinit var titleTextView: TextView
    lateinit var unReaderTv: TextView

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        rootView.setOnClickListener {
            // Each tap sets an ActionItem with ITEM_CLICK and the bound data on the action
            // LiveData of the SimpleViewModel from holderViewModel, so observers tell this click
            // apart by that key.
            holderViewModel(SimpleViewModel::class.java).actionLiveData().value = ActionItem(ITEM_CLICK, mData)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        imageView = rootView.findViewById(R.id.share_image)
        titleTextView = rootView.findViewById(R.id.share_title)
        unReaderTv = rootView.findViewById(R.id.unread_tip)
    }

    override fun update(data: TextImageData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The resource is used only when the URL is empty and defaultResId is non-zero; otherwise
        // the URL is loaded, even if it is empty.
        if (data.imageUrl.isEmpty() && data.defaultResId != 0) {
            ImageLoader.loadResourceCenterCropped(rootView().context, data.defaultResId, imageView)
        } else {
            ImageLoader.loadCroppedImage(rootView().context, data.imageUrl, imageView)
        }
        titleTextView.text = data.titleTextStr
        // The data sets up the badge first, and its return value decides visibility, with GONE
        // when hidden.
        if (data.shouldHideUnread(unReaderTv)) {
            unReaderTv.hideView(true, View.GONE)
        } else {
            unReaderTv.showView()
        }
    }

    interface TextImageData : HolderMetaDataProvider, ClickHandler {
        val imageUrl: String

        val defaultResId: Int

        val titleTextStr: String

        /**
         * 传入一个对未读数TextView进行配置的方法，如果选择不显示未读数，为unReadTv设置GONE状态，并且方法返回true
         * 如果unReadTv外显，返回false
         */
        fun shouldHideUnread(unReadTv: TextView): Boolean
    }

    companion object {
        const val ITEM_CLICK = "VerticalImageTextViewHolder_click_item_action"
    }
}
