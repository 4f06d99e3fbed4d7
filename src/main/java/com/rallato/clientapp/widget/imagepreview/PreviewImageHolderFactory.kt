/*
 * Supplies one HolderMetaData that every preview grid item shares. It is created lazily on first
 * use. It ties ImageItem to the photo item layout and to a factory that builds an ItemHolder for
 * each parent.
 */
package com.rallato.clientapp.widget.imagepreview

import android.view.ViewGroup
import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.imagepreview.PreviewImageListActivity.ImageItem
import com.rallato.clientapp.widget.imagepreview.PreviewImageListActivity.ItemHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 懒加载缓存 HolderMetaData
 */
private val cachedMetaData by lazy(::createMetaData)

// 对外暴露
fun getMetaData(): HolderMetaData<ImageItem, ItemHolder> = cachedMetaData

// 创建 HolderMetaData
private fun createMetaData(): HolderMetaData<ImageItem, ItemHolder> {
    // The layout id given here is the one the factory later receives and hands to ItemHolder.
    return HolderMetaData(
        ImageItem::class.java,
        R.layout.holoder_item_photo,
        ::createItemHolder
    )
}

// 创建 ItemHolder
private fun createItemHolder(group: ViewGroup, i: Int): ItemHolder {
    // The int argument is used as the holder's layout resource id.
    return ItemHolder(group, i)
}
