/*
 * Lazily builds one HolderMetaData that links TopTitle items to item_search_result_top_title and a
 * creator that constructs TopTitleViewHolder with the parent and the layout id it receives.
 * topTitleHolder returns that one shared instance.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.TopTitle
import com.rallato.clientapp.container.global.home.channel.bean.TopTitleViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object TopTitleHolders {

    /**
     * Uses the default synchronized lazy, so the first reader on any thread creates the instance.
     */
    private val topTitleHolderLazy: Lazy<HolderMetaData<TopTitle, TopTitleViewHolder>> =
        lazy { createTopTitleHolder() }

    val topTitleHolder: HolderMetaData<TopTitle, TopTitleViewHolder>
        get() = topTitleHolderLazy.value

    private fun createTopTitleHolder() =
        HolderMetaData(
            TopTitle::class.java,
            R.layout.item_search_result_top_title,
            { parent, layoutId -> createTopTitleViewHolder(parent, layoutId) }
        )

    private fun createTopTitleViewHolder(
        parent: ViewGroup,
        layoutId: Int
    ) = TopTitleViewHolder(parent, layoutId)
}
