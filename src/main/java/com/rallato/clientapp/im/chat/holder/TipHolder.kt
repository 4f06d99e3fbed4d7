/*
 * Binds a system tip row with an optional send time above the tip text; group tips are rendered
 * from the parsed custom content, and any other type shows the bean's own tip text.
 */
package com.rallato.clientapp.im.chat.holder

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.TipBean
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper
import com.rallato.clientapp.qim.api.msg.common.MsgContentType
import com.rallato.clientapp.vendor.utils.show
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.event.CustomMsgHelper

class TipHolder constructor(
    parent: ViewGroup,
    @LayoutRes layoutResId: Int
) : BaseViewHolder<TipBean>(parent, layoutResId) {

    lateinit var tipMsg: TextView
    lateinit var time: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        tipMsg = rootView.findViewById(R.id.tip_msg)
        time = rootView.findViewById(R.id.time)
        // Lets clickable spans in the tip text receive taps.
        tipMsg.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun update(data: TipBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        if (data.needShowTime) {
            time.show(true)
            time.text = data.msgSendTime()
        } else {
            time.show(false)
            // The time text is cleared when hidden, so a recycled row keeps no stale time.
            time.text = ""
        }
        // Group tips must parse into a custom info wrapper, otherwise the !! throws
        // NullPointerException.
        if (data.qMsgInfo.msgContentType == MsgContentType.GroupTip) {
            val parseCustomContent = CustomMsgHelper.parseCustomContent(
                data.qMsgInfo,
                data.qMsgInfo.parseContent2<QMsgContentCustomInfoWrapper>()!!,
                mContext
            )
            tipMsg.text = parseCustomContent
        } else {
            tipMsg.text = data.tip
        }
    }
}
