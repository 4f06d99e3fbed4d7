package com.rallato.clientapp.common.widget.simple

import android.view.ViewGroup
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

@get:JvmName("emptyMetaValue")
private val emptyMeta by lazy { createEmptyMeta() }

fun getEmptyMeta(): HolderMetaData<SimpleEmptyHolder.EmptyData2, SimpleEmptyHolder> {
    return emptyMeta
}

/**
 * Registered under the EmptyData2 interface, so any implementer maps to this holder.
 */
private fun createEmptyMeta(): HolderMetaData<SimpleEmptyHolder.EmptyData2, SimpleEmptyHolder> {
    return HolderMetaData(
        SimpleEmptyHolder.EmptyData2::class.java,
        R.layout.holder_simple_empty_common,
        ::createEmptyHolder
    )
}

private fun createEmptyHolder(parent: ViewGroup, layoutId: Int): SimpleEmptyHolder {

    return SimpleEmptyHolder(parent, layoutId)
}
