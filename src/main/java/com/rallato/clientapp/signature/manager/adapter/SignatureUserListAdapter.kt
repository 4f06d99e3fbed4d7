/*
 * Supplies SignatureUserHolder rows for a signature's user list. It passes clickDelete into each
 * new SignatureUserItem so that the cancel button reports its bound model back to the adapter's
 * owner.
 */
package com.rallato.clientapp.signature.manager.adapter

import android.view.ViewGroup

import com.rallato.clientapp.common.recyclerview.SimpleAdapter
import com.rallato.clientapp.signature.manager.bean.SignatureManagerModel

/**
 * 电子签章详情内部的用户列表
 */
class SignatureUserListAdapter(
    var clickDelete: (SignatureManagerModel) -> Unit = {}
) : SimpleAdapter<SignatureManagerModel, SignatureUserHolder>() {
    override fun createHolder(parent: ViewGroup): SignatureUserHolder {
        // The callback is captured when a holder is created, so reassigning clickDelete later only
        // reaches rows created afterwards.
        return SignatureUserHolder(
            SignatureUserItem(
                parent.context, clickDelete = clickDelete
            ).also {
                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            })
    }
}
