/*
 * A feed item that marks an empty list, typed by the EMPTY card ordinal.
 */
package com.rallato.clientapp.search.bridge.policyhome.bean

import app.tracking.HomeCardType

class EmptyData : Feed {
    override fun getItemViewType(): Int = HomeCardType.EMPTY.ordinal
}
