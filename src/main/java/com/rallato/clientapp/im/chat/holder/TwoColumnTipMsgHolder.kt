/*
 * Shows a card with a title and a list of TipMsgItem entries, laid out either as one vertical
 * column or as a two-column grid. Each update reapplies the layout the bean asks for, then
 * replaces the adapter's whole list and refreshes it. The adapter draws the items and shares this
 * holder's view-holder helper.
 */
package com.rallato.clientapp.im.chat.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.TipMsgItem
import com.rallato.clientapp.im.chat.bean.TwoColumnTipMsgBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setVerticalAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setGridAdapter

class TwoColumnTipMsgHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
    BaseViewHolder<TwoColumnTipMsgBean>(parent, layoutId) {

    private var titleText: TextView? = null

    private var itemList: RecyclerView? = null

    /**
     * Created once per holder on first use and reused across every rebind.
     */
    private val adapter by lazy {
        BaseAdapter<TipMsgItem>(mViewHolderHelper = mViewHolderHelper)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        titleText = rootView.findViewById(R.id.card_title_tv)
        itemList = rootView.findViewById(R.id.card_item_rv)
    }

    override fun update(data: TwoColumnTipMsgBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The layout is set on every bind because a recycled holder may last have shown a bean
        // with the other direction.
        if (data.isDirectionVertical()) {
            itemList?.setVerticalAdapter(adapter)
        } else {
            itemList?.setGridAdapter(adapter, 2)
        }

        titleText?.text = data.titleText
        // Clearing before adding keeps items from the previously bound bean out of the list.
        adapter.datas.clear()
        adapter.datas.addAll(data.tipList)
        adapter.notifyDataSetChanged()
    }
}
