package com.rallato.clientapp.container.global.home.bean

import android.view.ViewGroup
import search.associative.DividerMetaProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 搜索联想-分割线样式
 */
class DividerViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<DividerMetaProvider>(parent, layoutId)
