/*
 * Supplies one lazily built descriptor that binds String items to LoadingItemHolder with the
 * subsidy loading layout.
 */
package com.rallato.clientapp.rallato

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object SubsidyLoadingHolderFactories {

val subsidyLoadingFactory: HolderMetaData<String, LoadingItemHolder> by lazy {
    HolderMetaData(
        String::class.java,
        creator = { parent, viewType ->
            LoadingItemHolder(parent, viewType)
        },
        layoutId = R.layout.holder_subsidy_loading
    )
}
}
