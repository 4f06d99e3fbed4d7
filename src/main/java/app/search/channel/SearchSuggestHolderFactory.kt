/*
 * Lazily builds internal holder metadata that binds WrapSearchSuggestKey items to
 * SearchSuggestViewHolder with the item_hoder_search_suggest layout; the creator ignores viewType.
 */
package app.search.channel

import com.rallato.clientapp.container.global.home.channel.bean.WrapSearchSuggestKey
import com.rallato.clientapp.container.global.home.channel.holder.SearchSuggestViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

internal val suggestDelegate by lazy {
    HolderMetaData(
        WrapSearchSuggestKey::class.java,
        R.layout.item_hoder_search_suggest,
        { parent, viewType -> SearchSuggestViewHolder(parent) }
    )
}
