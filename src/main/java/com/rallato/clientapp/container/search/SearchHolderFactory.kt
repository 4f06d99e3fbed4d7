/*
 * Describes how three search bean classes are shown in a list. Each lazily built HolderMetaData
 * pairs a bean class with a layout resource and a constructor reference, which makes the matching
 * holder from a parent ViewGroup and a layout id. The bean classes return these shared instances
 * from their holderMetaData getters, so each entry is built on first access and reused after that.
 */
package com.rallato.clientapp.container.search

import android.view.ViewGroup
import com.rallato.clientapp.container.search.bean.SearchHotServiceHolderBean
import com.rallato.clientapp.container.search.bean.SearchKeyHolderBean
import com.rallato.clientapp.container.search.bean.SearchTipsHolderBean
import com.rallato.clientapp.container.search.holder.SearchHotRecommendLinearDivHolder
import com.rallato.clientapp.container.search.holder.SearchKeyShowHolder
import com.rallato.clientapp.container.search.holder.SearchTipsHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object SearchHolderFactory {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still build only one
     * instance.
     */
    val tipsHolderFactory  by lazy { buildTipsHolderFactory() }

    val keyHolderFactory  by lazy { buildKeyHolderFactory() }

    val hotServiceHolderFactory  by lazy { buildHotServiceHolderFactory() }

    private fun buildHotServiceHolderFactory(): HolderMetaData<SearchHotServiceHolderBean, SearchHotRecommendLinearDivHolder> {
        return HolderMetaData(
            SearchHotServiceHolderBean::class.java,
            R.layout.holder_common_search_recommend_show_02,
            ::newHotServiceHolder
        )
    }

    // The layout id is not needed by this holder.
    private fun newHotServiceHolder(group: ViewGroup, layoutId: Int) = SearchHotRecommendLinearDivHolder(group)


    private fun buildKeyHolderFactory(): HolderMetaData<SearchKeyHolderBean, SearchKeyShowHolder> {
        return HolderMetaData(
            SearchKeyHolderBean::class.java,
            R.layout.holder_common_searchkey_show,
            ::newKeyHolder
        )
    }

    /**
     * Passes the layout id through, so the holder receives whatever id the caller supplies.
     */
    private fun newKeyHolder(group: ViewGroup, layoutId: Int) =
        SearchKeyShowHolder(group, layoutId)


    private fun buildTipsHolderFactory(): HolderMetaData<SearchTipsHolderBean, SearchTipsHolder> {
        return HolderMetaData(
            SearchTipsHolderBean::class.java,
            R.layout.holder_common_search_tips,
            ::newTipsHolder
        )
    }

    private fun newTipsHolder(group: ViewGroup, layoutId: Int) =
        SearchTipsHolder(group, layoutId)


}
