/*
 * Company suggestion row showing stName, with companyName kept in the view tag for the adapter's
 * click listener.
 */
package com.rallato.clientapp.me.stay.assocai

import android.widget.TextView
import com.rallato.clientapp.common.recyclerview.BaseSimpleViewHolder
import register.RegisterCompanyItem

/**
 * 企业item
 */
class ItemViewHolder(view: TextView) : BaseSimpleViewHolder<TextView, RegisterCompanyItem>(view) {
    
    override fun bindData(data: RegisterCompanyItem) {
        super.bindData(data)
        // With null data, the text and tag keep their previous bound values.
        data.data?.also {
            view.tag = it.companyName
            view.text = it.stName
        }
    }
}
