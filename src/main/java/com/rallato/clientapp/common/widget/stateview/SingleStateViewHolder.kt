/*
 * Binds a SingleStateBean to a state layout with a tip image, tip text, optional bottom button and
 * retry text. initView looks up the four views, initListener wires the retry click once, and
 * update applies each bound bean. Every view use goes through ?., so a layout lacking one of the
 * ids just skips that part.
 */
package com.rallato.clientapp.common.widget.stateview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class SingleStateViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<SingleStateBean>(parent, layoutId) {

    private var tipImageView: ImageView? = null
    private var noNetworkTipView: TextView? = null
    private var bottomButton: TextView? = null
    private var retryView: TextView? = null

    override fun update(data: SingleStateBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // With stateData null, the image and tip keep whatever an earlier bean set; an
        // emptyViewResId of 0 likewise leaves the old background in place.
        data.stateData?.apply {
            // The check and the background both use the empty-view id, so they always agree.
            if (emptyViewResId != 0) {
                tipImageView?.setBackgroundResource(emptyViewResId)
            }

            noNetworkTipView?.text = mContext.getString(emptyTipStrId)
        }


        bottomButton?.let {
            // The button is hidden for null or empty bottomText: "" hides it, while any non-empty
            // text shows it.
            it.setVisible(!data.bottomText.isNullOrEmpty())
        }

        bottomButton?.text = data.bottomText
        // The click listener is only replaced when bottomClickAction is non-null; a bean without
        // one leaves the listener from an earlier bind in place.
        data.bottomClickAction?.apply {
            bottomButton?.setOnClickListener {
                this.invoke()
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tipImageView = rootView.findViewById(R.id.tip_message_iv)
        noNetworkTipView = rootView.findViewById(R.id.no_network_tip_tv)
        bottomButton = rootView.findViewById(R.id.bottom_btn)

        retryView = rootView.findViewById(R.id.retry_tv)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        retryView?.setOnClickListener {
            // mData is read at click time, so the listener of the bean bound last is called
            // without rewiring on each update.
            mData?.iOnRetryListener?.onRetry()
        }
    }


    interface OnRetryListener {
        /**
         * 点击重试时触发这个回调
         */
        fun onRetry()
    }
}
