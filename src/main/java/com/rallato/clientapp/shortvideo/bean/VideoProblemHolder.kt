/*
 * Shows one video problem entry as a clickable title. Clicking the title posts an ActionItem
 * tagged "VideoProblemHolder_item_click", carrying the bound entry, to the holder's
 * SimpleViewModel, where observers handle it.
 */
package com.rallato.clientapp.shortvideo.bean

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.video.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel

class VideoProblemHolder(viewGroup: ViewGroup, layoutId: Int) :
    BaseViewHolder<VideoProblemBean>(viewGroup, layoutId) {

    private lateinit var titleTv: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        // initListener reads titleTv, so this assignment must run first.
        titleTv = rootView.findViewById(R.id.title_tv)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        titleTv.setOnClickListener {
            // Setting value directly means the click must be delivered on the main thread, as
            // LiveData requires.
            holderViewModel(this, SimpleViewModel::class.java).actionLiveData.value =
                ActionItem("VideoProblemHolder_item_click", mData)
        }
    }

    override fun update(data: VideoProblemBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Only the title is displayed; content and detailUrl are not shown by this holder.
        titleTv.text = data.title
    }

    companion object
}
