/*
 * Builds the one shared meta that links the EmptyTip interface, the holder_simple_empty_common
 * layout and SimpleEmptyHolder. The meta is created lazily on the first call to getEmptyMeta, and
 * every later call returns that same instance.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.ViewGroup
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

@get:JvmName("emptyMetaValue")
private val emptyMeta by lazy { createEmptyMeta() }

fun getEmptyMeta(): HolderMetaData<SimpleEmptyHolder.EmptyTip, SimpleEmptyHolder> {
    return emptyMeta
}

/**
 * Registered under the EmptyTip interface, so any implementer maps to this holder.
 */
private fun createEmptyMeta(): HolderMetaData<SimpleEmptyHolder.EmptyTip, SimpleEmptyHolder> {
    return HolderMetaData(
        SimpleEmptyHolder.EmptyTip::class.java,
        R.layout.holder_simple_empty_common,
        ::createEmptyHolder
    )
}

/**
 * Passes the meta's layout id straight through to the holder.
 */
private fun createEmptyHolder(parent: ViewGroup, layoutId: Int): SimpleEmptyHolder {

    return SimpleEmptyHolder(parent, layoutId)
}
