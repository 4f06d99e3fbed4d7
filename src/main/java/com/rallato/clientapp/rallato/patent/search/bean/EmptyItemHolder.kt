package com.rallato.clientapp.rallato.patent.search.bean

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 空白区域
 * */
class EmptyItemHolder(parent: ViewGroup, layout: Int) :
    BaseViewHolder<PatenApplicantBean>(parent, layout)
