/*
 * Placeholder holder for empty slots; it adds no views, listeners or binding of its own to
 * BaseViewHolder.
 */
package com.rallato.clientapp.home.home.channel2.holder.resource

import android.view.ViewGroup
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

// 空占位
class ChannelEmptyViewHolder : BaseViewHolder<ResourceManagerVO> {
    constructor(patent: ViewGroup, layoutId: Int) : super(patent, layoutId)
}
