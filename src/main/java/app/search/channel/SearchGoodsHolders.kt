/*
 * Lazily builds two independent HolderMetaData entries. One pairs SearchGoods with
 * item_search_goods and SearchGoodsViewHolder. The other, for the empty result, pairs
 * holder_global_search_empty_goods with SearchGoodsEmptyViewHolder. Each is created on the first
 * read of its public property and reused after that, and reading one never builds the other.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.SearchGoods
import com.rallato.clientapp.container.global.home.channel.holder.SearchGoodsEmptyViewHolder
import com.rallato.clientapp.container.global.home.channel.holder.SearchGoodsViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object SearchGoodsHolders {
    private val searchGoodsHolderLazy: Lazy<HolderMetaData<SearchGoods, SearchGoodsViewHolder>> =
        lazy { createSearchGoodsHolder() }

    /**
     * The bean class of this metadata is SearchGoodsEmptyMetaData, the provider type, which in
     * turn returns this same metadata.
     */
    private val emptyGoodsHolderLazy: Lazy<HolderMetaData<SearchGoodsEmptyMetaData, SearchGoodsEmptyViewHolder>> =
        lazy { createEmptyGoodsHolder() }

    val emptyGoodsHolder: HolderMetaData<SearchGoodsEmptyMetaData, SearchGoodsEmptyViewHolder>
        get() = emptyGoodsHolderLazy.value

    val searchGoodsHolder: HolderMetaData<SearchGoods, SearchGoodsViewHolder>
        get() = searchGoodsHolderLazy.value

    private fun createEmptyGoodsHolder() =
        HolderMetaData(
            SearchGoodsEmptyMetaData::class.java,
            R.layout.holder_global_search_empty_goods,
            { parent, layoutId -> createEmptyGoodsViewHolder(parent, layoutId) }
        )

    /**
     * Passes the layout id received from the metadata straight to the constructor.
     */
    private fun createEmptyGoodsViewHolder(
        parent: ViewGroup,
        layoutId: Int
    ) = SearchGoodsEmptyViewHolder(parent, layoutId)

    private fun createSearchGoodsHolder() =
        HolderMetaData(
            SearchGoods::class.java,
            R.layout.item_search_goods,
            { parent, layoutId -> createSearchGoodsViewHolder(parent, layoutId) }
        )

    /**
     * Same pattern as the empty holder: parent and layout id go unchanged to
     * SearchGoodsViewHolder.
     */
    private fun createSearchGoodsViewHolder(
        parent: ViewGroup,
        layoutId: Int
    ) = SearchGoodsViewHolder(parent, layoutId)
}
