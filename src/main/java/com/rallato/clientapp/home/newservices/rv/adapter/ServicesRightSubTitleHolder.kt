/*
 * Binds a title that is not top level by passing its groupName to SubTitleView.setTitle. Payloads
 * are ignored and no other field is shown.
 */
package com.rallato.clientapp.home.newservices.rv.adapter

import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.home.newservices.view.rV.right.SubTitleView
import home.services.model.ServicesTitleBean

class ServicesRightSubTitleHolder(view: SubTitleView) :
    SimpleHolder<ServicesTitleBean, SubTitleView>(view) {

    override fun onBind(data: ServicesTitleBean, payloads: List<Any>?) {
        view.setTitle(data.groupName)
    }
}
