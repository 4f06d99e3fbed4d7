/*
 * Builds three holder metas that each pair BgTextData with CommonBgTextHolder but inflate a
 * different layout, and exposes them through the CommonBgTextHolderMetas object. Each meta is
 * built lazily on the first call to its getter, and later calls return that same instance. A
 * consumer of a meta calls its creator with a parent and the meta's layout id. The no-padding
 * creator passes false as a third constructor argument, while the other two creators keep the
 * holder's default.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.ViewGroup
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Sets the JVM getter name to bgTextMetaValue, so it cannot collide with a generated
 * getBgTextMeta.
 */
@get:JvmName("bgTextMetaValue")
private val bgTextMeta by lazy { createBgTextMeta() }

@get:JvmName("noPadingMetaValue")
private val noPadingMeta by lazy { createNoPadingMeta() }

@get:JvmName("whiteFullMetaValue")
private val whiteFullMeta by lazy { createWhiteFullMeta() }

/** The shared metas, called as CommonBgTextHolderMetas.getBgTextMeta() and so on. */
object CommonBgTextHolderMetas {

/**
 * Returns the lazy instance, so each caller gets the same meta object.
 */
fun getBgTextMeta(): HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> {
    return bgTextMeta
}

fun getNoPadingMeta(): HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> {
    return noPadingMeta
}

fun getWhiteFullMeta(): HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> {
    return whiteFullMeta
}
}


/**
 * The creator reference receives the layout id from the meta, so the holder inflates
 * holder_common_bgtext.
 */
private fun createBgTextMeta(): HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> {
    return HolderMetaData(
        holderBeanClazz = CommonBgTextHolder.BgTextData::class.java,
        layoutId = R.layout.holder_common_bgtext,
        creator = ::createBgTextHolder
    )
}

private fun createBgTextHolder(parent: ViewGroup, layoutId: Int): CommonBgTextHolder {
    return CommonBgTextHolder(parent, layoutId)
}

private fun createNoPadingMeta(): HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> {
    return HolderMetaData(
        holderBeanClazz = CommonBgTextHolder.BgTextData::class.java,
        layoutId = R.layout.holder_common_nopading,
        creator = ::createNoPadingHolder
    )
}

/**
 * Same holder class as the other variants, but with false as the third argument.
 */
private fun createNoPadingHolder(parent: ViewGroup, layoutId: Int): CommonBgTextHolder {
    return CommonBgTextHolder(parent, layoutId, false)
}

private fun createWhiteFullMeta(): HolderMetaData<CommonBgTextHolder.BgTextData, CommonBgTextHolder> {
    return HolderMetaData(
        holderBeanClazz = CommonBgTextHolder.BgTextData::class.java,
        layoutId = R.layout.holder_common_bgtext_white_full,
        creator = ::createWhiteFullHolder
    )
}

/**
 * Same body as createBgTextHolder; only the layout id that the meta passes in differs.
 */
private fun createWhiteFullHolder(parent: ViewGroup, layoutId: Int): CommonBgTextHolder {
    return CommonBgTextHolder(parent, layoutId)
}
