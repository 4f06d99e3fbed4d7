/*
 * Binds a RightsItemBean into its RightsItem row; payloads are ignored, so each bind redraws the
 * title and icon.
 */
package com.rallato.clientapp.signature.select.adapter

import com.rallato.clientapp.auth.bean.RightsItemBean
import com.rallato.clientapp.common.recyclerview.SimpleHolder

class RightsHolder(view: RightsItem) : SimpleHolder<RightsItemBean, RightsItem>(view) {
    override fun onBind(data: RightsItemBean, payloads: List<Any>?) {
        view.bind(data)
    }
}
