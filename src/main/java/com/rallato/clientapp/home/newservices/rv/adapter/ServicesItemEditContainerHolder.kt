/*
 * Binds container beans to the edit candidate view. A bind with no payload passes the whole bean.
 * An EditType payload only re-applies edit state to the existing drawables and redraws.
 */
package com.rallato.clientapp.home.newservices.rv.adapter

import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean
import com.rallato.clientapp.home.newservices.edit.view.ServicesEditCandidateView
import home.services.model.ServicesContainerBean

class ServicesItemEditContainerHolder(view: ServicesEditCandidateView) :
    SimpleHolder<ServicesContainerBean, ServicesEditCandidateView>(view) {

    override fun onBind(data: ServicesContainerBean, payloads: List<Any>?) {
        if (payloads.isNullOrEmpty()) {
            view.setContainerData(data)
        } else {
            // Only the first payload is inspected, and any other payload leaves the row as it is.
            when (payloads[0]) {
                is ServicesItemBean.EditType -> {
                    view.itemDrawableArr.forEach { it.applyEditType() }
                    view.invalidate()
                }
                else -> {}
            }
        }
    }
}
