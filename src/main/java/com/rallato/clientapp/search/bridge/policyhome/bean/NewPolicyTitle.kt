/*
 * Feed row rendered as the data-title card; holds only dataType.
 */
package com.rallato.clientapp.search.bridge.policyhome.bean

import app.tracking.HomeCardType

data class NewPolicyTitle(val dataType:Int):Feed {
    override fun getItemViewType(): Int = HomeCardType.DATA_TITLE.ordinal
}
