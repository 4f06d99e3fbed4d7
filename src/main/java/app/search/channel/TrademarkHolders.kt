/*
 * Holds five public color pairs and one lazily built HolderMetaData for trademark search results.
 * In each pair, first is a translucent color from Color.argb with alpha 26 out of 255, about 10
 * percent opacity, and second is an opaque color from Color.parseColor, because a six-digit hex
 * string gets alpha 255. The color pairs are plain vals computed when the object initializes, not
 * lazily. The metadata links GlobalSearchTrademarkBean to layout_global_search_trademark_item and
 * a creator that passes the parent and layout id to GlobalSearchTrademarkItemHolder.
 */
package app.search.channel

import android.graphics.Color
import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTrademarkBean
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchTrademarkItemHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Trademark search result holder factory
 */
object TrademarkHolders {

    /**
     * Green colors
     */
    val greenColors: Pair<Int, Int> =
        Color.argb(26, 73, 179, 113) to Color.parseColor("#24a454")

    /**
     * Orange colors
     */
    val orangeColors: Pair<Int, Int> =
        Color.argb(26, 255, 164, 8) to Color.parseColor("#f77e02")

    /**
     * Red colors
     */
    val redColors: Pair<Int, Int> =
        Color.argb(26, 255, 70, 70) to Color.parseColor("#ff4646")

    /**
     * Grey colors
     */
    val greyColors: Pair<Int, Int> =
        Color.argb(26, 138, 153, 176) to Color.parseColor("#7185a5")

    /**
     * Blue colors
     */
    val blueColors: Pair<Int, Int> =
        Color.argb(26, 57, 129, 244) to Color.parseColor("#3981f4")

    /**
     * The metadata is built only on the first trademarkHolder read, and that single instance
     * serves every later read.
     */
    private val trademarkHolderLazy: Lazy<HolderMetaData<GlobalSearchTrademarkBean, GlobalSearchTrademarkItemHolder>> =
        lazy { createTrademarkHolder() }

    /**
     * Trademark search result holder
     */
    val trademarkHolder: HolderMetaData<GlobalSearchTrademarkBean, GlobalSearchTrademarkItemHolder>
        get() = trademarkHolderLazy.value

    /**
     * Create trademark holder metadata
     * @return HolderMetaData
     */
    private fun createTrademarkHolder() =
        HolderMetaData(
            GlobalSearchTrademarkBean::class.java,
            R.layout.layout_global_search_trademark_item,
            { parent, view -> createTrademarkViewHolder(parent, view) }
        )

    /**
     * Create trademark view holder
     * @param parent ViewGroup
     * @param layoutId Int
     * @return GlobalSearchTrademarkItemHolder
     */
    private fun createTrademarkViewHolder(
        parent: ViewGroup, layoutId: Int
    ): GlobalSearchTrademarkItemHolder =
        GlobalSearchTrademarkItemHolder(parent, layoutId)
}
