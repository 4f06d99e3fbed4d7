/*
 * Binds one filter option row, where the title's selected state and the select button's visibility
 * both follow cvhChecked. A click posts the bound item to areaItem of the FilterViewInnerModel
 * from holderViewModel, and the selection change itself is left to whoever observes that value.
 */
package com.rallato.clientapp.rallato.trademark.search.holder

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.listitem2.holderViewModel
import com.rallato.clientapp.common.widget.filterview.FilterViewInnerModel
import com.rallato.clientapp.common.widget.filterview.IAreaFilterViewItemBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.vendor.customview.SelectBlodTextView
import com.rallato.clientapp.vendor.utils.visibleIf
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class TrademarkFilterTypeItemHolder(
    parent: ViewGroup,
    @LayoutRes
    layoutId: Int = R.layout.holder_trademark_filterview_type_item
) :
    BaseViewHolder<IAreaFilterViewItemBean>(parent, layoutId) {

    lateinit var tvTitle: SelectBlodTextView
    var selectButton: View? = null
    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.tvTitle)
        selectButton = rootView.findViewById(R.id.select_btn)
    }

    override fun update(data: IAreaFilterViewItemBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // tvTitle is lateinit, so calling update before initView throws
        // UninitializedPropertyAccessException.
        tvTitle.isSelected = data.cvhChecked
        tvTitle.text = data.filterTitleKey
        selectButton?.visibleIf(data.cvhChecked)
        // The listener is replaced on every update so that it captures the current data, which
        // keeps a recycled row from posting an item it no longer shows.
        rootView().setOnClickListener {
            holderViewModel(FilterViewInnerModel::class.java)
                .areaItem
                .value = data
        }
    }

}
