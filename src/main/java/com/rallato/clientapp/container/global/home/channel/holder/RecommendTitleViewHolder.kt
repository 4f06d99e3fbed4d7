/*
 * Shows a RecommendTitle row and adds no binding or listeners of its own beyond those of
 * BaseViewHolder.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.RecommendTitle
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class RecommendTitleViewHolder(
    parent: ViewGroup,
    layoutId: Int
) : BaseViewHolder<RecommendTitle>(parent, layoutId)
