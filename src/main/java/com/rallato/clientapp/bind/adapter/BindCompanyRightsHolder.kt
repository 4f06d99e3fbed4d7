/*
 * Passes one BindCompanyRightsUI to the item's bindData and ignores payloads, so every bind
 * refills the whole item.
 */
package com.rallato.clientapp.bind.adapter

import com.rallato.clientapp.common.recyclerview.SimpleHolder
import company.bind.BindCompanyRightsUI

class BindCompanyRightsHolder(view: BindCompanyRightsItem) :
    SimpleHolder<BindCompanyRightsUI, BindCompanyRightsItem>(view) {

    override fun onBind(data: BindCompanyRightsUI, payloads: List<Any>?) {
        view.bindData(data)
    }
}
