/*
 * Defines one HolderMetaData per channel resource card kind. Each one pairs ResourceManagerVO with
 * a layout resource and a lambda that builds the matching view holder from parent and source.
 * Every create function is wrapped in a Kotlin lazy, so its metadata is built on first read and
 * the same instance is returned afterwards. The default lazy mode is synchronized, so concurrent
 * first reads still build it once. Callers reach each factory through a read-only property or a
 * get function; both forms only read the lazy value, so they behave the same.
 */
package com.rallato.clientapp.home

import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.rallato.clientapp.home.home.channel2.holder.resource.ChannelBigTextImageCollectViewHolder
import com.rallato.clientapp.home.home.channel2.holder.resource.ChannelBigTextImageViewHolder
import com.rallato.clientapp.home.home.channel2.holder.resource.ChannelEmptyViewHolder
import com.rallato.clientapp.home.home.channel2.holder.resource.ChannelSpecialCollectViewHolder
import com.rallato.clientapp.home.home.channel2.holder.resource.ChannelSpecialViewHolder
import com.rallato.clientapp.home.home.channel2.holder.resource.ChannelTextCollectViewHolder
import com.rallato.clientapp.home.home.channel2.holder.resource.ChannelTextImageCollectViewHolder
import com.rallato.clientapp.home.home.channel2.holder.resource.ChannelTextImageViewHolder
import com.rallato.clientapp.home.home.channel2.holder.resource.ChannelTextViewHolder
import com.rallato.clientapp.home.home.channel2.holder.resource.ChannelVideoViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Holders for the private create functions: nothing is built at load time, and a factory that is
 * never read is never created. The bigTextImage, bigTextImageCollect, special and empty entries
 * are exposed through get functions further down rather than through properties.
 */
private val textImageHolderFactoryLazy = lazy { createTextImageHolderFactory() }
private val textImageCollectHolderFactoryLazy = lazy { createTextImageCollectHolderFactory() }
private val textHolderFactoryLazy = lazy { createTextHolderFactory() }
private val textCollectHolderFactoryLazy = lazy { createTextCollectHolderFactory() }
private val bigTextImageHolderFactory = lazy { createBigTextImageHolderFactory() }
private val bigTextImageCollectHolderFactory = lazy { createBigTextImageCollectHolderFactory() }
private val videoHolderFactoryLazy = lazy { createVideoHolderFactory() }
private val specialHolderFactory = lazy { createSpecialHolderFactory() }
private val specialCollectHolderFactoryLazy = lazy { createSpecialCollectHolderFactory() }
private val emptyHolderFactory = lazy { createEmptyHolderFactory() }

/**
 * Each getter reads its lazy on every access, so repeated reads return one shared HolderMetaData
 * instance rather than a new one.
 */
val specialCollectHolderFactory: HolderMetaData<ResourceManagerVO, ChannelSpecialViewHolder>
    get() = specialCollectHolderFactoryLazy.value
val textHolderFactory: HolderMetaData<ResourceManagerVO, ChannelTextViewHolder>
    get() = textHolderFactoryLazy.value
val textImageHolderFactory: HolderMetaData<ResourceManagerVO, ChannelTextImageViewHolder>
    get() = textImageHolderFactoryLazy.value
val textImageCollectHolderFactory: HolderMetaData<ResourceManagerVO, ChannelTextImageCollectViewHolder>
    get() = textImageCollectHolderFactoryLazy.value
val textCollectHolderFactory: HolderMetaData<ResourceManagerVO, ChannelTextCollectViewHolder>
    get() = textCollectHolderFactoryLazy.value
val videoHolderFactory: HolderMetaData<ResourceManagerVO, ChannelVideoViewHolder>
    get() = videoHolderFactoryLazy.value

/**
 * The collect and plain variants of a card differ only in layout and holder class and share
 * ResourceManagerVO as the item class, so which one is used rests on the factory the caller picks.
 */
private fun createBigTextImageCollectHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelBigTextImageCollectViewHolder> {
    return HolderMetaData(ResourceManagerVO::class.java, R.layout.holder_channel_big_text_image_collect) { parent, source ->
        ChannelBigTextImageCollectViewHolder(parent, source)
    }
}

private fun createBigTextImageHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelBigTextImageViewHolder> {
    return HolderMetaData(ResourceManagerVO::class.java, R.layout.holder_channel_big_text_image) { parent, source ->
        ChannelBigTextImageViewHolder(parent, source)
    }
}

/**
 * Builds a ChannelSpecialCollectViewHolder with the special collect layout, but the declared
 * holder type is ChannelSpecialViewHolder. Callers therefore see the collect holder only through
 * that type, the same one the plain special factory uses.
 */
private fun createSpecialCollectHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelSpecialViewHolder> {
    return HolderMetaData(ResourceManagerVO::class.java, R.layout.holder_channel_special_collect) { parent, source ->
        ChannelSpecialCollectViewHolder(parent, source)
    }
}

private fun createSpecialHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelSpecialViewHolder> {
    return HolderMetaData(ResourceManagerVO::class.java, R.layout.holder_channel_special) { parent, source ->
        ChannelSpecialViewHolder(parent, source)
    }
}

/**
 * The text-image holders are tied to the single-image layouts, not to a layout named after
 * text-image.
 */
private fun createTextImageCollectHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelTextImageCollectViewHolder> {
    return HolderMetaData(ResourceManagerVO::class.java, R.layout.holder_channel_single_image_collect) { parent, source ->
        ChannelTextImageCollectViewHolder(parent, source)
    }
}

private fun createTextImageHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelTextImageViewHolder> {
    return HolderMetaData(ResourceManagerVO::class.java, R.layout.holder_channel_single_image) { parent, source ->
        ChannelTextImageViewHolder(parent, source)
    }
}

private fun createTextCollectHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelTextCollectViewHolder> {
    return HolderMetaData(ResourceManagerVO::class.java, R.layout.holder_channel_text_collect) { parent, source ->
        ChannelTextCollectViewHolder(parent, source)
    }
}

private fun createTextHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelTextViewHolder> {
    return HolderMetaData(ResourceManagerVO::class.java, R.layout.holder_channel_text) { parent, source ->
        ChannelTextViewHolder(parent, source)
    }
}

private fun createVideoHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelVideoViewHolder> {
    return HolderMetaData(ResourceManagerVO::class.java, R.layout.holder_channel_video) { parent, source ->
        ChannelVideoViewHolder(parent)
    }
}

/**
 * The empty card uses the space layout and is reached only through getEmptyHolderFactory.
 */
private fun createEmptyHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelEmptyViewHolder> {
    return HolderMetaData(ResourceManagerVO::class.java, R.layout.holder_channel_space) { parent, source ->
        ChannelEmptyViewHolder(parent, source)
    }
}

/**
 * Function-style access for the empty, big-text-image, big-text-image-collect and special
 * factories; each call returns the cached value of its lazy.
 */
fun getEmptyHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelEmptyViewHolder> {
    return emptyHolderFactory.value
}

fun getBigTextImageHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelBigTextImageViewHolder> {
    return bigTextImageHolderFactory.value
}

fun getBigTextImageCollectHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelBigTextImageCollectViewHolder> {
    return bigTextImageCollectHolderFactory.value
}

fun getSpecialHolderFactory(): HolderMetaData<ResourceManagerVO, ChannelSpecialViewHolder> {
    return specialHolderFactory.value
}
