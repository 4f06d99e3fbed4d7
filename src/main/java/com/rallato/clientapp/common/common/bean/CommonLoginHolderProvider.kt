/*
 * Supplies the row metadata that binds CommonToLoginBean items to CommonLoginViewHolder views
 * inflated from holder_common_login_layout. The metadata is built lazily once and shared by every
 * caller of getLoginHolder.
 */
package com.rallato.clientapp.common.common.bean

import android.view.ViewGroup

import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/** 公共条目 holder（只创建一次） */
fun getLoginHolder() = factory.value

private val factory = lazy<HolderMetaData<CommonToLoginBean, CommonLoginViewHolder>> {
    createLoginHolder()
}

private fun createLoginHolder() = HolderMetaData(
    CommonToLoginBean::class.java,
    R.layout.holder_common_login_layout,
    ::createLoginViewHolder
)

private fun createLoginViewHolder(parent: ViewGroup, viewType: Int) = CommonLoginViewHolder(parent)
