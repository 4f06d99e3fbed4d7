/*
 * Declares lazily built holder metadata for two search result kinds: Bid beans with BidHolder on
 * the global_search_bid layout, and CollectBid beans with CollectBidViewHolder on the collect
 * layout. Each is made on first access and reused.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.Bid
import com.rallato.clientapp.container.global.home.channel.bean.CollectBid
import com.rallato.clientapp.container.global.home.channel.holder.BidHolder
import com.rallato.clientapp.container.global.home.channel.holder.CollectBidViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

internal val bidDelegate by lazy {
    HolderMetaData(
        Bid::class.java,
        R.layout.global_search_bid,
        { parent: ViewGroup, viewType: Int -> BidHolder(parent, viewType) }  // 明确参数类型
    )
}

internal val collectBidDelegate by lazy {
    // The creator drops viewType, since CollectBidViewHolder takes only the parent.
    HolderMetaData(
        CollectBid::class.java,
        R.layout.holder_global_search_bid_collect,
        { parent: ViewGroup, viewType: Int -> CollectBidViewHolder(parent) }
    )
}
