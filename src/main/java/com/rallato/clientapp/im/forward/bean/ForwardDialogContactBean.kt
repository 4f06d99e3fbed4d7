/*
 * Adapts a ForwardCompareTargetBean into stripe row data for the forward dialog, bound through the
 * stripe company holder factory. The avatar and title getters read the wrapped bean on every
 * access, so reassigning forwardCompareTargetBean, isMoreSelect or size changes what the next bind
 * shows. Assigning to those overridden properties only stores into backing fields that the getters
 * ignore.
 */
package com.rallato.clientapp.im.forward.bean

import app.util4.lastTwoChars
import android.content.Context
import android.view.View
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.im.ImViewHolderFactories
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class ForwardDialogContactBean(
    var forwardCompareTargetBean: ForwardCompareTargetBean,
    var isMoreSelect: Boolean = false,
    var size: Int
) : IApiBean,
    StripeViewHolder.StripeData {

    override val holderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> =
        ImViewHolderFactories.stripeCompanyFactory


    override var defaultResId = 0

    override fun clickAction(context: Context) {
    }

    override fun handleBottomLine(lineView: View) = false

    override var headUrl: String = ""
        get() = forwardCompareTargetBean.headUrl
    override var headTvStr: String = ""
        get() = forwardCompareTargetBean.getPlainName().lastTwoChars()
    override var titleTextStr: CharSequence = ""
        get() {
            // A name is shown in single-select mode, or in multi-select only when size is 1; for
            // example, isMoreSelect true with size 3 gives an empty title.
            return if (isMoreSelect) {
                if (size == 1) {
                    forwardCompareTargetBean.name
                } else {
                    ""
                }
            } else {
                forwardCompareTargetBean.name
            }
        }
    override var subTitleStr: CharSequence = ""
    /**
     * subTitleStr and secondTitleStr have no custom getter, so they stay empty unless assigned.
     */
    override var secondTitleStr: String = ""
}
