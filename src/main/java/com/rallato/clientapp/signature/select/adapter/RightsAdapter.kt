/*
 * Adapts a list of RightsItemBean entries into rows, each a RightsItem view in a RightsHolder.
 */
package com.rallato.clientapp.signature.select.adapter

import android.view.ViewGroup
import com.rallato.clientapp.auth.bean.RightsItemBean
import com.rallato.clientapp.common.recyclerview.SimpleAdapter

class RightsAdapter : SimpleAdapter<RightsItemBean, RightsHolder>() {
    override fun createHolder(parent: ViewGroup): RightsHolder {
        val view = RightsItem(parent.context).apply {
            // The MATCH_PARENT height is ignored, since RightsItem.onMeasure computes its own
            // height.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return RightsHolder(view)
    }
}
