package com.rallato.clientapp.me.stay.assocai

import android.widget.TextView
import com.rallato.clientapp.common.recyclerview.BaseSimpleViewHolder
import register.RegisterCompanyItem

/**
 * 错误
 */
class ErrorViewHolder(view: TextView) : BaseSimpleViewHolder<TextView, RegisterCompanyItem>(view)
