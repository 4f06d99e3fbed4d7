/*
 * Binds a plain text resource cell that shows the item's title. A tap on the root view opens the
 * bound item with no transition, and the padding step of the base holder is replaced with nothing.
 */
package com.rallato.clientapp.home.home.channel2.hot

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.resource.onResourceItemClick
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.rallato.clientapp.home.home.channel2.holder.resource.BaseChannelViewHolder

open class HotTextViewHolder(
    patent: ViewGroup,
    @LayoutRes private val layoutId: Int
) : BaseChannelViewHolder(patent, layoutId) {

    lateinit var tvChannelTitle: TextView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Reads mData when tapped, not at setup, so the holder always opens whichever item was
        // bound last.
        rootView.setOnClickListener {
            mData?.let { data ->
                data.onResourceItemClick(
                    mContext,
                    mViewHolderHelper?.qzdContext,
                )
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvChannelTitle = rootView.findViewById(R.id.tvChannelTitle)
    }

    /**
     * Left empty, so this holder makes no padding change on bind.
     */
    override fun updatePadding() {
    }

    override fun update(data: ResourceManagerVO, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvChannelTitle.text = data.title
    }
}
