/*
 * Supplies one lazily built meta that binds SearchLayoutBean to CommonSearchLayoutHolder.
 * getSearchMeta returns the same instance on every call.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

@get:JvmName("searchMetaValue")
private val searchMeta by lazy { createSearchMeta() }

fun getSearchMeta(): HolderMetaData<CommonSearchLayoutHolder.SearchLayoutBean, CommonSearchLayoutHolder> {
    return searchMeta
}

/**
 * No layout id is given here, so the meta takes its constructor's default for that parameter, and
 * the holder inflates the layout chosen by its own constructor.
 */
private fun createSearchMeta(): HolderMetaData<CommonSearchLayoutHolder.SearchLayoutBean, CommonSearchLayoutHolder> {
    return HolderMetaData(
        CommonSearchLayoutHolder.SearchLayoutBean::class.java,
        creator = ::createSearchHolder
    )
}

// The holder uses its own default layout; the passed layoutId is ignored.
private fun createSearchHolder(parent: ViewGroup, layoutId: Int): CommonSearchLayoutHolder {
    return CommonSearchLayoutHolder(parent)
}
