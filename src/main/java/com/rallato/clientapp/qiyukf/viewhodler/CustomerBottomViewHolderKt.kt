/*
 * On first access, lazily builds the shared HolderMetaData that maps IQiyuCustomInfo items to
 * CustomerBottomViewHolder; the factory ignores its res argument and uses the holder's default
 * layout.
 */
@file:JvmName("CustomerBottomViewHolderKt")

package com.rallato.clientapp.qiyukf.viewhodler

import android.view.ViewGroup
import com.rallato.clientapp.qiyukf.message.IQiyuCustomInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val commonCustomMetaData: HolderMetaData<IQiyuCustomInfo, CustomerBottomViewHolder> by lazy {
    HolderMetaData<IQiyuCustomInfo, CustomerBottomViewHolder>(IQiyuCustomInfo::class.java, 0) { parent: ViewGroup, res: Int -> CustomerBottomViewHolder(parent) }
}
