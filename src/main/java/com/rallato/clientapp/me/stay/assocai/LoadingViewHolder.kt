/*
 * Loading row. Each bind only asks LoadingLayout to show its image after a delay, and the item's
 * data is ignored.
 */
package com.rallato.clientapp.me.stay.assocai

import com.rallato.clientapp.common.recyclerview.BaseSimpleViewHolder
import register.RegisterCompanyItem

/**
 * 加载中
 */
class LoadingViewHolder(view: LoadingLayout) : BaseSimpleViewHolder<LoadingLayout, RegisterCompanyItem>(view) {

    override fun bindData(data: RegisterCompanyItem) {
        view.showDelayed()
    }
}
