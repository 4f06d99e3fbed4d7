package com.rallato.clientapp.container.global.home.channel.bean

import app.search.channel.collectBidDelegate
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * A Bid carrying the favourite record id, rendered with the favourite-specific holder
 * (CollectBidViewHolder), as the My collections list shows it.
 */
class CollectBid(
    val collectId: String? = null
) : Bid() {

    override val holderMetaData: HolderMetaData<*, *>
        get() = collectBidDelegate
}
