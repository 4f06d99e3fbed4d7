package com.rallato.clientapp.me.stay.assocai

import android.widget.TextView
import com.rallato.clientapp.common.recyclerview.BaseSimpleViewHolder
import register.RegisterCompanyItem

/**
 * 无搜索结果
 */
class EmptyViewHolder(view: TextView) : BaseSimpleViewHolder<TextView, RegisterCompanyItem>(view)
