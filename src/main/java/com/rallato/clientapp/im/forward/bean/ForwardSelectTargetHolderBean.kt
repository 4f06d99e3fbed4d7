/*
 * Wraps a ForwardBean as a checkable row bound through the check box holder factory. The avatar,
 * title and subtitle getters delegate to mForwardBean at read time. cvhChecked and cvhEnable hold
 * this row's own selection state, starting unchecked and enabled.
 */
package com.rallato.clientapp.im.forward.bean

import android.content.Context
import checkable.CheckViewItemData
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.checkview.CheckViewCheckBoxHolder
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.im.ImViewHolderFactories
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class ForwardSelectTargetHolderBean(var mForwardBean: ForwardBean) : IApiBean,
    HolderMetaDataProvider, StripeViewHolder.StripeData, CheckViewItemData {

    override val holderMetaData: HolderMetaData<CheckViewItemData, CheckViewCheckBoxHolder> =
        ImViewHolderFactories.checkBoxFactory

    override var cvhChecked = false

    override var cvhEnable = true

    override var defaultResId = 0

    override fun clickAction(context: Context) {
    }


    /**
     * Because these getters read mForwardBean on each access, replacing mForwardBean changes all
     * four displayed values without rebuilding the holder bean.
     */
    override var headUrl: String = ""
        get() = mForwardBean.headUrl
    override var headTvStr: String = ""
        get() = mForwardBean.headTvStr
    override var titleTextStr: CharSequence = ""
        get() = mForwardBean.titleTextStr
    override var subTitleStr: CharSequence = ""
        get() = mForwardBean.subTitleStr
    /**
     * Not delegated, so it stays empty unless assigned.
     */
    override var secondTitleStr: String = ""
}
