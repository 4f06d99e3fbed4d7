/*
 * Binds one selectable URL entry: the text shows the item's url, the check icon is visible only
 * while the item is selected, and a tap on the row is reported as a DeveloperUrlViewHolder_click
 * ActionItem carrying the bound item on the SimpleViewModel action LiveData.
 */
package com.rallato.clientapp.me.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import ui.holder.SelectableLinkItem

class DeveloperUrlViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<SelectableLinkItem>(parent, layoutId) {

    private lateinit var mUrlNameTv: TextView
    private lateinit var mCheckedIv: ImageView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            val simpleViewModel = holderViewModel(SimpleViewModel::class.java)
            // The holder never changes selection itself; for the check icon to move, isSelected
            // must change elsewhere and the row must be bound again.
            simpleViewModel.actionLiveData.value = ActionItem("DeveloperUrlViewHolder_click", mData)

        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mUrlNameTv = rootView.findViewById(R.id.tv_holder_change_url_name)
        mCheckedIv = rootView.findViewById(R.id.iv_holder_change_url_checked)
    }

    override fun update(data: SelectableLinkItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        mUrlNameTv.text = data.url
        // The core-ktx isVisible setter switches between VISIBLE and GONE, so a hidden check icon
        // takes up no space.
        mCheckedIv.isVisible = data.isSelected
    }

    companion object
}
