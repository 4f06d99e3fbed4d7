package com.rallato.clientapp.common.widget.stateview

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 无任何内容的holder
 */
class StateLoadingViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<Any>(parent, layoutId)
