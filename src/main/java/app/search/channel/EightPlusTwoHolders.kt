/*
 * Builds on demand one HolderMetaData that links GlobalSearchEightPlusTwo items to
 * layout_global_search_eightplustwo and to a creator for GlobalSearchEightPlusTwoViewHolder. The
 * first read of eightPlusTwoHolder runs the lazy, which calls createEightPlusTwoHolder, and later
 * reads return that same instance. Code that consumes the metadata calls the stored lambda with a
 * parent and the layout id to get each view holder.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchEightPlusTwo
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchEightPlusTwoViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object EightPlusTwoHolders {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still produce a single
     * shared instance.
     */
    private val eightPlusTwoHolderLazy: Lazy<HolderMetaData<GlobalSearchEightPlusTwo, GlobalSearchEightPlusTwoViewHolder>> =
        lazy { createEightPlusTwoHolder() }

    /**
     * Eight plus two holder
     */
    val eightPlusTwoHolder: HolderMetaData<GlobalSearchEightPlusTwo, GlobalSearchEightPlusTwoViewHolder>
        get() = eightPlusTwoHolderLazy.value

    /**
     * Create eight plus two holder metadata
     * @return HolderMetaData
     */
    private fun createEightPlusTwoHolder() =
        HolderMetaData(
            GlobalSearchEightPlusTwo::class.java,
            R.layout.layout_global_search_eightplustwo,
            { parent, layoutId -> createEightPlusTwoViewHolder(parent, layoutId) }
        )

    /**
     * Create eight plus two view holder
     * @param parent ViewGroup
     * @param layoutId Int
     * @return GlobalSearchEightPlusTwoViewHolder
     */
    private fun createEightPlusTwoViewHolder(
        parent: ViewGroup, layoutId: Int
    ): GlobalSearchEightPlusTwoViewHolder =
        GlobalSearchEightPlusTwoViewHolder(parent, layoutId)
}
