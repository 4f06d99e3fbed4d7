/*
 * Builds each rights row in code as a BindCompanyRightsItem wrapped in a BindCompanyRightsHolder,
 * which then binds one BindCompanyRightsUI into it.
 */
package com.rallato.clientapp.bind.adapter

import android.view.ViewGroup
import com.rallato.clientapp.common.recyclerview.SimpleAdapter
import company.bind.BindCompanyRightsUI

class BindCompanyRightsAdapter : SimpleAdapter<BindCompanyRightsUI, BindCompanyRightsHolder>() {
    override fun createHolder(parent: ViewGroup): BindCompanyRightsHolder {
        val item = BindCompanyRightsItem(parent.context)
        // The MATCH_PARENT height is not kept, because the item's onMeasure sets its own height
        // from its margins and children.
        item.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return BindCompanyRightsHolder(item)
    }
}
