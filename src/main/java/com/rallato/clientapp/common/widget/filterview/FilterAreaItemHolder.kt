/*
 * Binds one area filter item to a row, with a selected title and a line shown only while the item
 * is checked. Tapping the row posts the item to the shared filter model's areaItem for observers.
 */
package com.rallato.clientapp.common.widget.filterview

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.listitem2.holderViewModel

class FilterAreaItemHolder(parent: ViewGroup, res: Int) :
    BaseViewHolder<IAreaFilterViewItemBean>(parent, res) {

    lateinit var tvTitle: TextView
    lateinit var vLine: View

    private fun onItemClick(bean: IAreaFilterViewItemBean) {
        holderViewModel(FilterViewInnerModel::class.java).areaItem.value = bean
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.tvTitle)
        vLine = rootView.findViewById(R.id.vLine)
    }

    override fun update(data: IAreaFilterViewItemBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvTitle.isSelected = data.cvhChecked
        tvTitle.text = data.filterTitleKey
        vLine.visibility = if (data.cvhChecked) View.VISIBLE else View.GONE
        // The listener is set again on every update, so a recycled row reports the bean it
        // currently shows.
        rootView().setOnClickListener {
            onItemClick(data)
        }
    }
}
