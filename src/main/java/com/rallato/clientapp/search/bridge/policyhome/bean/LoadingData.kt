/*
 * A feed item that stands for a loading row, typed by the LOADING ordinal.
 */
package com.rallato.clientapp.search.bridge.policyhome.bean

import app.tracking.HomeCardType

class LoadingData : Feed{
    override fun getItemViewType(): Int = HomeCardType.LOADING.ordinal

}
