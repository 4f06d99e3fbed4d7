/*
 * Holds two lazily built HolderMetaData values, one for loading rows and one for empty rows,
 * exposed through public getters. The JvmName annotations rename the private properties' getters
 * so they don't clash with getEmptyHolderFactory and getLoadingHolderFactory on the JVM.
 */
@file:JvmName("StateHolderFactory")

package com.rallato.clientapp.me.content

import android.view.ViewGroup
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

@get:JvmName("loadingHolderFactoryValue")
private val loadingHolderFactory: HolderMetaData<String, LoadingItemHolder> by lazy {
    HolderMetaData(String::class.java, R.layout.loadstate_loading, ::createLoadingHolder)
}
@get:JvmName("emptyHolderFactoryValue")
private val emptyHolderFactory: HolderMetaData<EmptyBean, EmptyHolder> by lazy { createEmptyHolderFactory() }

private fun createLoadingHolder(parent: ViewGroup, type: Int): LoadingItemHolder {
    return LoadingItemHolder(parent, type)
}

private fun createEmptyHolderFactory(): HolderMetaData<EmptyBean, EmptyHolder> {
    // Layout id 0 is passed here; EmptyHolder is built from parent alone and the view type is
    // dropped.
    return HolderMetaData(EmptyBean::class.java, 0, ::createEmptyHolder)

}

private fun createEmptyHolder(parent: ViewGroup, type: Int): EmptyHolder {
    return EmptyHolder(parent)
}

fun getEmptyHolderFactory(): HolderMetaData<EmptyBean, EmptyHolder> {
    return emptyHolderFactory
}

fun getLoadingHolderFactory(): HolderMetaData<String, LoadingItemHolder> {
    return loadingHolderFactory
}
