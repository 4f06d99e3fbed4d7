/*
 * Data for one popup menu row: an icon resource, a label and a callback, with popFactory tying the
 * bean to PopItemViewHolder.
 */
package com.rallato.clientapp.widget.popwindow

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import popup.PopItemCallBack
import app.pop.popFactory

open class PopBean(
    var resId: Int,
    var str: String,
    var itemCallBack : PopItemCallBack
) : IApiBean,
    HolderMetaDataProvider {
    override val holderMetaData: HolderMetaData<PopBean, PopItemViewHolder> = popFactory
}
