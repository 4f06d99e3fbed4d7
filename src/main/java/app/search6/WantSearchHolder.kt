/*
 * Binds WantSearch items to the multiline want-search layout and passes the view type on to
 * MultilineViewHolder, so one layout can serve several view types.
 */
package app.search6

import android.view.ViewGroup
import com.rallato.clientapp.container.search.bean.WantSearch
import com.rallato.clientapp.container.search.holder.MultilineViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

// Created once on first use and shared afterwards.
private val wantSearchHolderMetaData by lazy {
    HolderMetaData(
        WantSearch::class.java,
        R.layout.holder_search_want_multline
    ) { parent: ViewGroup, viewType: Int -> MultilineViewHolder(parent, viewType) }
}

/**
 * Exposes the shared metadata with its item and holder types fixed.
 */
fun wantSearchHolder(): HolderMetaData<WantSearch, MultilineViewHolder> = wantSearchHolderMetaData
