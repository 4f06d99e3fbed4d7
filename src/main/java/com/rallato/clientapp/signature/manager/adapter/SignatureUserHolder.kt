/*
 * Binds one SignatureManagerModel to its SignatureUserItem view; onBind ignores payloads and
 * always does a full rebind through bindData.
 */
package com.rallato.clientapp.signature.manager.adapter

import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.signature.manager.bean.SignatureManagerModel

/**
 * 电子签章详情内部的用户列表
 */
class SignatureUserHolder(view: SignatureUserItem) :
    SimpleHolder<SignatureManagerModel, SignatureUserItem>(view) {
    override fun onBind(data: SignatureManagerModel, payloads: List<Any>?) {
        view.bindData(data)
    }

}
