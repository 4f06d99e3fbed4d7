package com.rallato.clientapp.widget.loading

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import widget.loading.NewSimpleLoadingBean

/**
 * Binds NewSimpleLoadingBean rows using the given layout resource.
 */
class NewLoadingViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<NewSimpleLoadingBean>(parent, layoutId)
