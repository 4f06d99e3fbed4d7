/*
 * Maps holder metadata to integer view types and back. Types are handed out from 1 upward, and
 * each metadata is stored at list index type minus one. RecyclerView passes the type back to
 * createHolderByHolderBean, which looks up the metadata to build the holder.
 */
package com.gardelia.hcanyz.qzdlibrary.base.holder

import android.view.ViewGroup
import android.widget.TextView
import java.util.concurrent.atomic.AtomicInteger

/**
 * @describe : holder 类型注册器
 *
 */
object HolderTypeResolverRegistry {
    //holder type 从 1 开始增加
    private val typeCounter = AtomicInteger(1)
    private val registry: MutableList<HolderMetaData<*, *>?> = mutableListOf()

    fun <DATA : HolderMetaDataProvider> createHolderByHolderBean(
        viewType: Int,
        parent: ViewGroup, viewHolderHelper: ViewHolderHelper?,
    ): BaseViewHolder<DATA> {
        // A type of 0 or below, or an empty slot, yields a placeholder holder wrapping a TextView.
        return (if (viewType > 0) registry[viewType - 1] else null)
            ?.let { it.createx(parent, viewHolderHelper) as BaseViewHolder<DATA> }
            ?: BaseViewHolder<DATA>(parent.context, TextView(parent.context).apply {
                text = " metadata not registry "
            })
    }

    fun viewTypeOf(metaData: HolderMetaData<*, *>): Int {
        return metaData.viewType
    }

    @Synchronized
    fun registerMetaData(
        metaData: HolderMetaData<*, *>,
    ): Int {
        // Synchronized so the indexOf check and the add cannot interleave; metadata equal to one
        // already stored is not added a second time.
        return registry.indexOf(metaData).let { viewType ->
            if (viewType < 0) {
                typeCounter.getAndIncrement()
                    .also { viewType -> registry.add(viewType - 1, metaData) }
            } else {
                registry[viewType]!!.viewType
            }
        }
    }

}
