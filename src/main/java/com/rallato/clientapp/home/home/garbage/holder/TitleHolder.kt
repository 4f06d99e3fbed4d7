/*
 * Binds the title row's more action so a click opens the title item's url through the router
 * scheme parser.
 */
package com.rallato.clientapp.home.home.garbage.holder

import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.home.home.garbage.holder.view.TitleView
import recommend.itemtype.TitleViewItem

class TitleHolder(view: TitleView) : ClassifyHolder<TitleView, TitleViewItem>(view) {

    override fun bindData(data: TitleViewItem) {
        contentView.moreAction.setOnClickListener {
            QZDRouterSchemeParser.match(contentView.context, data.url, null)
        }
    }
}
