/*
 * Creates the holder metadata that binds QccCompanySimpleModel items to
 * AssociatedCompanyViewHolder once, on first use, and returns that same instance to every caller
 * of getDelegate.
 */
package com.rallato.newlogin

import android.view.ViewGroup

import com.rallato.newlogin.associated.bean.QccCompanySimpleModel
import com.rallato.newlogin.associated.viewholder.AssociatedCompanyViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 关联公司Delegate
 */
private val delegateLazy = lazy {
    // Kotlin's default lazy is synchronized, so concurrent first calls still build only one
    // instance.
    createDelegate()
}

private fun createDelegate(): HolderMetaData<QccCompanySimpleModel, AssociatedCompanyViewHolder> {
    return HolderMetaData(QccCompanySimpleModel::class.java, 0) { parent, _ ->
        createViewHolder(parent)
    }
}

private fun createViewHolder(parent: ViewGroup): AssociatedCompanyViewHolder {
    return AssociatedCompanyViewHolder(parent)
}

fun getDelegate(): HolderMetaData<QccCompanySimpleModel, AssociatedCompanyViewHolder> {
    return delegateLazy.value
}
