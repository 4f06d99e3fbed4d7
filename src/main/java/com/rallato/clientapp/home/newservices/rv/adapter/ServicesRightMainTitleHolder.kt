/*
 * Binds a group title row by writing its groupName into the text view. The right-hand adapters
 * create this holder only for top-level titles. Payloads are ignored.
 */
package com.rallato.clientapp.home.newservices.rv.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import home.services.model.ServicesTitleBean

class ServicesRightMainTitleHolder(view: AppCompatTextView) :
    SimpleHolder<ServicesTitleBean, AppCompatTextView>(view) {

    override fun onBind(data: ServicesTitleBean, payloads: List<Any>?) {
        view.text = data.groupName
    }
}
