/*
 * Builds the horizontal and up-down key-value metas, both pairing CommonKVData with CommonKVHolder
 * on different layouts. The horizontal meta is reachable both as the top-level getKvHorMeta() and
 * through the CommonKVHolderMetas.kvHorMeta property. Both routes lead to the one lazily built
 * instance.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.ViewGroup
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Renames the JVM getter to kvHorMetaValue, because getKvHorMeta already exists as a function in
 * this file's class.
 */
@get:JvmName("kvHorMetaValue")
private val kvHorMeta by lazy { createKvHorMeta() }

private val kvUpDownMeta by lazy { createKvUpDownMeta() }

/** The shared metas, called as CommonKVHolderMetas.kvHorMeta. */
object CommonKVHolderMetas {
    /**
     * Every read delegates to getKvHorMeta(), so no second instance is ever created.
     */
    val kvHorMeta: HolderMetaData<CommonKVHolder.CommonKVData, CommonKVHolder> get() = getKvHorMeta()
}

fun getKvHorMeta(): HolderMetaData<CommonKVHolder.CommonKVData, CommonKVHolder> {
    return kvHorMeta
}

private fun createKvHorMeta(): HolderMetaData<CommonKVHolder.CommonKVData, CommonKVHolder> {
    return HolderMetaData(
        CommonKVHolder.CommonKVData::class.java,
        R.layout.holder_commonkv_hor,
        ::createKvHorHolder
    )
}

private fun createKvHorHolder(parent: ViewGroup, layoutId: Int): CommonKVHolder {
    return CommonKVHolder(parent, layoutId)
}

/**
 * Uses the same bean and holder classes as the horizontal meta, with only the layout changed.
 */
private fun createKvUpDownMeta(): HolderMetaData<CommonKVHolder.CommonKVData, CommonKVHolder> {
    return HolderMetaData(
        CommonKVHolder.CommonKVData::class.java,
        R.layout.holder_common_kv_up_and_down,
        ::createKvUpDownHolder
    )
}

private fun createKvUpDownHolder(parent: ViewGroup, layoutId: Int): CommonKVHolder {
    return CommonKVHolder(parent, layoutId)
}
