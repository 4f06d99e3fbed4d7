package com.rallato.clientapp.widget.holder

import android.view.ViewGroup
import app.placeholder.LoadingItem
import com.rallato.clientapp.widget.view.LoadingView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * @title: LoadingHolder
 */
class LoadingHolder(parent: ViewGroup, private val loadingView: LoadingView) :
    BaseViewHolder<LoadingItem>(
        parent, loadingView
    )
