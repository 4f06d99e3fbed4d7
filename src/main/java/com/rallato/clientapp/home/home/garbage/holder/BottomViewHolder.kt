/*
 * Binds the bottom row's more action so a click opens the item's url through the router scheme
 * parser, with a null url passed as an empty string.
 */
package com.rallato.clientapp.home.home.garbage.holder

import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.home.home.garbage.holder.view.BottomView
import recommend.itemtype.BottomViewItem

class BottomViewHolder(view: BottomView) : ClassifyHolder<BottomView, BottomViewItem>(view) {

    override fun bindData(data: BottomViewItem) {
        contentView.moreAction.setOnClickListener {
            QZDRouterSchemeParser.match(contentView.context, data.url ?: "", null)
        }
    }
}
