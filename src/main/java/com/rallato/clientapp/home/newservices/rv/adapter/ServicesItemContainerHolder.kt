/*
 * Binds a container bean to its ServicesContainerView row by passing the whole bean to the view.
 * Payloads are ignored, so each bind is a full one.
 */
package com.rallato.clientapp.home.newservices.rv.adapter

import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.home.newservices.preview.view.ServicesContainerView
import home.services.model.ServicesContainerBean

class ServicesItemContainerHolder(view: ServicesContainerView) :
    SimpleHolder<ServicesContainerBean, ServicesContainerView>(view) {

    override fun onBind(data: ServicesContainerBean, payloads: List<Any>?) {
        view.setContainerData(data)
    }
}
