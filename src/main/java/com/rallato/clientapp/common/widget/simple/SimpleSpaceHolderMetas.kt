/*
 * Supplies the lazily built spacer meta that maps SpaceData to SimpleSpaceHolder. getSpaceMeta
 * returns that one instance each time.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

@get:JvmName("spaceMetaValue")
private val spaceMeta by lazy { createSpaceMeta() }

fun getSpaceMeta(): HolderMetaData<SimpleSpaceHolder.SpaceData, SimpleSpaceHolder> {
    return spaceMeta
}

/**
 * No layout id is passed here, so the meta uses its default for that parameter.
 */
private fun createSpaceMeta(): HolderMetaData<SimpleSpaceHolder.SpaceData, SimpleSpaceHolder> {
    return HolderMetaData(
        SimpleSpaceHolder.SpaceData::class.java,
        creator = ::createSpaceHolder
    )
}

// The holder uses its own default layout; the passed layoutId is ignored.
private fun createSpaceHolder(parent: ViewGroup, layoutId: Int): SimpleSpaceHolder {
    return SimpleSpaceHolder(parent)
}
