package com.rallato.clientapp.widget.loading

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import widget.loading.SimpleLoadingBean

/**
 * Binds SimpleLoadingBean rows using the given layout resource.
 */
class NewLoadingViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<SimpleLoadingBean>(parent, layoutId)
