/*
 * Provides three shared HolderMetaData entries that all bind SimpleTextHolder.TextData to a
 * SimpleTextHolder, each with its own layout: a title row, a plain text row and an empty row. Each
 * entry is built on its first request through lazy, and the same instance is returned on every
 * later call, so callers comparing metadata get equal objects. Only the empty entry passes false
 * as the holder's third argument.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.ViewGroup
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Default lazy is synchronized, so concurrent first calls still build only one instance.
 */
private val titleHolderLazy = lazy { createTitleHolderMeta() }
private val textHolderLazy = lazy { createTextHolderMeta() }
private val emptyHolderLazy = lazy { createEmptyHolderMeta() }

private fun createTitleHolderMeta(): HolderMetaData<SimpleTextHolder.TextData, SimpleTextHolder> {
    return HolderMetaData(
        SimpleTextHolder.TextData::class.java,
        R.layout.holder_simple_title_defalut
    ) { p, l -> SimpleTextHolder(p, l) }
}

private fun createTextHolderMeta(): HolderMetaData<SimpleTextHolder.TextData, SimpleTextHolder> {
    return HolderMetaData(
        SimpleTextHolder.TextData::class.java,
        R.layout.holder_simple_text_92px_layout
    ) { p, l -> SimpleTextHolder(p, l) }
}

private fun createEmptyHolderMeta(): HolderMetaData<SimpleTextHolder.TextData, SimpleTextHolder> {
    return HolderMetaData(
        SimpleTextHolder.TextData::class.java,
        R.layout.holder_simple_text_empty_defalut
    ) { p, l -> SimpleTextHolder(p, l, false) }
}

fun getTitleHolderMeta(): HolderMetaData<SimpleTextHolder.TextData, SimpleTextHolder> {
    return titleHolderLazy.value
}

/**
 * 通用文本显示
 */
fun getTextHolderMeta(): HolderMetaData<SimpleTextHolder.TextData, SimpleTextHolder> {
    return textHolderLazy.value
}

/**
 * 通用空布局
 */
fun getEmptyHolderMeta(): HolderMetaData<SimpleTextHolder.TextData, SimpleTextHolder> {
    return emptyHolderLazy.value
}
