/*
 * Builds the holder metadata that binds PushHistoryListBean items to the push-history item layout
 * and to PushHistoryItemHolder, which createItemHolder constructs for each parent and view type.
 */
package com.rallato.im.push

import android.view.ViewGroup
import com.rallato.im.push.history.bean.PushHistoryListBean
import com.rallato.im.push.history.holder.PushHistoryItemHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Created lazily, at most once per process; getHolderFactory returns this same instance on every
 * call.
 */
private val pushHistoryHolderFactory by lazy { createHolderFactory() }

fun getHolderFactory(): HolderMetaData<PushHistoryListBean, PushHistoryItemHolder> {
    return pushHistoryHolderFactory
}

private fun createHolderFactory(): HolderMetaData<PushHistoryListBean, PushHistoryItemHolder> {
    return HolderMetaData(
        PushHistoryListBean::class.java,
        R.layout.holder_push_history_item,
        { parent, viewType -> createItemHolder(parent, viewType) }
    )
}

private fun createItemHolder(parent: ViewGroup, viewType: Int): PushHistoryItemHolder {
    return PushHistoryItemHolder(parent, viewType)
}
