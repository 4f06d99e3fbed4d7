/*
 * Hands out one lazily made holder description tying BoxArea data to the holder_box_area layout
 * through BoxAreaViewHolder.
 */
package holders

import com.rallato.clientapp.container.global.home.channel.policy.box.BoxArea
import com.rallato.clientapp.container.global.home.channel.policy.box.holder.BoxAreaViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/** The policy tab's city card (BoxArea) and its holder. */
object MeTab {

    /**
     * Built on first use, then shared, so every caller gets the same instance.
     */
    private val boxArea by lazy {
        HolderMetaData(BoxArea::class.java, R.layout.holder_box_area, ::BoxAreaViewHolder)
    }

    fun boxAreaMetaData(): HolderMetaData<BoxArea, BoxAreaViewHolder> = boxArea
}
