/*
 * Defines lazily built HolderMetaData entries that tie CommonTipTitleData to
 * CommonTipTitleViewHolder, differing in layout and bold setting. Each entry is created on first
 * access and reused afterward. CommonTipTitleData uses defaultHolder unless another is passed, and
 * CommonTipMetaDataFactory hands out two of these entries.
 */
package com.rallato.clientapp.widget.viewholder

import com.rallato.clientapp.widget.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

// 标题提示样式的ViewHolderMetaData

/**
 * 默认的间隔样式holder
 */
val defaultHolder: HolderMetaData<CommonTipTitleViewHolder.CommonTipTitleData, CommonTipTitleViewHolder> by lazy {
    createDefaultHolder()
}

private fun createDefaultHolder(): HolderMetaData<CommonTipTitleViewHolder.CommonTipTitleData, CommonTipTitleViewHolder> {
    // The creator ignores the layout id it receives, so this entry's layout comes from the
    // constructor's default.
    return HolderMetaData(
        CommonTipTitleViewHolder.CommonTipTitleData::class.java,
        creator = { parent, _ ->
            CommonTipTitleViewHolder(parent)
        },
        layoutId = 0
    )
}

val layout60Holder: HolderMetaData<CommonTipTitleViewHolder.CommonTipTitleData, CommonTipTitleViewHolder> by lazy {
    createLayout60Holder()
}

private fun createLayout60Holder(): HolderMetaData<CommonTipTitleViewHolder.CommonTipTitleData, CommonTipTitleViewHolder> {
    // Passes the layout id it is given straight to the constructor, replacing the default layout.
    return HolderMetaData(
        CommonTipTitleViewHolder.CommonTipTitleData::class.java,
        creator = { parent, layoutId ->
            CommonTipTitleViewHolder(parent, layoutId)
        },
        layoutId = R.layout.viewholder_common_tip_title_layout_60
    )
}

/**
 * 方案标题样式的普通块标题样式
 */
val title34spHolder: HolderMetaData<CommonTipTitleViewHolder.CommonTipTitleData, CommonTipTitleViewHolder> by lazy {
    createTitle34spHolder()
}

private fun createTitle34spHolder(): HolderMetaData<CommonTipTitleViewHolder.CommonTipTitleData, CommonTipTitleViewHolder> {
    return HolderMetaData(
        CommonTipTitleViewHolder.CommonTipTitleData::class.java,
        creator = { parent, layoutId ->
            CommonTipTitleViewHolder(parent, layoutId)
        },
        layoutId = R.layout.viewholder_common_title_layout_34sp
    )
}

val recommendHolder: HolderMetaData<CommonTipTitleViewHolder.CommonTipTitleData, CommonTipTitleViewHolder> by lazy {
    createRecommendHolder()
}

/**
 * 底部推荐列表的标题样式
 */
private fun createRecommendHolder(): HolderMetaData<CommonTipTitleViewHolder.CommonTipTitleData, CommonTipTitleViewHolder> {
    // The third argument turns on fake bold for the title text.
    return HolderMetaData(
        CommonTipTitleViewHolder.CommonTipTitleData::class.java,
        creator = { parent, layoutId ->
            CommonTipTitleViewHolder(
                parent,
                layoutId,
                true
            )
        },
        layoutId = R.layout.viewholder_common_recommend_title_layout
    )
}

/** The title row heading the recommendations of the load-more search page. */
object CommonTipMetaDataFactory {
    /**
     * Returns the shared lazy instance, so every caller gets the same object.
     */
    fun defaultTipTitleMetaData() = defaultHolder

    /** The boss search's recommendations are headed like the bottom recommendation list. */
    fun bossTipTitleMetaData() = recommendHolder
}
