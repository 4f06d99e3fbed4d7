/*
 * Binds a ResourceManagerVO title into a text-only card and, on a tap, opens the item through
 * onResourceItemClick, doing nothing if no item is bound. The class is open, and the collect
 * variant extends it by adding a cancel button.
 */
package com.rallato.clientapp.home.home.channel2.holder.resource

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resource.onResourceItemClick
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO

open class ChannelTextViewHolder constructor(patent: ViewGroup, private val layoutId: Int) :
    BaseChannelViewHolder(patent, layoutId) {

    lateinit var tvChannelTitle: TextView



    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            mData?.run {
                this.onResourceItemClick(mContext, mViewHolderHelper?.qzdContext)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvChannelTitle = rootView.findViewById(R.id.tvChannelTitle)
    }

    override fun update(data: ResourceManagerVO, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // The play icon is updated only in the special-layout branch, where it is shown for
        // resourceType 1; the normal branch leaves it untouched. In the special layout,
        // heightLingthTitle is used over title whenever it is non-null.
        if (data.isSpecialLayoutStyle) {
            rootView().findViewById<ImageView>(R.id.ivPlay)?.visibility = if (data.resourceType == 1) View.VISIBLE else View.GONE
            tvChannelTitle.text = data.heightLingthTitle ?: data.title
        } else {
            tvChannelTitle.text = data.title
        }
    }


}
