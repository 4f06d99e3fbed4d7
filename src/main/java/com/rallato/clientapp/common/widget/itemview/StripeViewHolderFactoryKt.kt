/*
 * Defines three lazily created HolderMetaData entries that all map StripeViewHolder.StripeData to
 * StripeViewHolder and differ only in layout. The default entry registers layout id 0, and its
 * builder ignores the id it is given, so the holder's own default layout is used. The two left-30
 * entries pass their registered layout id on to the holder.
 */
package com.rallato.clientapp.common.widget.itemview

import android.view.ViewGroup
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 默认的工厂
 */
val defaultFactory: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> by lazy {
    createDefaultFactory()
}

private fun createDefaultFactory() = HolderMetaData(
    StripeViewHolder.StripeData::class.java,
    0,
    ::createDefaultHolder
)

/**
 * The layoutId argument is unused here, so the 0 registered above never reaches the holder.
 */
private fun createDefaultHolder(parent: ViewGroup, layoutId: Int): StripeViewHolder =
    StripeViewHolder(parent)

/**
 * 间距30
 */
val left30Factory: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> by lazy {
    createLeft30Factory()
}

private fun createLeft30Factory() = HolderMetaData(
    StripeViewHolder.StripeData::class.java,
    R.layout.common_stripe_viewholder_layout_left_30,
    ::createLeft30Holder
)

/**
 * Passed by name, because the holder's second constructor parameter is the click flag.
 */
private fun createLeft30Holder(parent: ViewGroup, layoutId: Int) =
    StripeViewHolder(parent, layoutId = layoutId)

/**
 * 间距30
 */
val left30CompanyFactory: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> by lazy {
    createLeft30CompanyFactory()
}

private fun createLeft30CompanyFactory() = HolderMetaData(
    StripeViewHolder.StripeData::class.java,
    R.layout.common_stripe_viewholder_layout_left_30_company,
    ::createLeft30CompanyHolder
)

private fun createLeft30CompanyHolder(parent: ViewGroup, layoutId: Int) =
    StripeViewHolder(parent, layoutId = layoutId)

