/*
 * Shows a reminder text row whose text view responds to taps on clickable spans; binding adds
 * nothing beyond what BaseViewHolder.update does.
 */
package com.rallato.clientapp.im.chat.holder

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.MsgReminderBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 消息提醒文本holder
 */
class MsgReminderHolder constructor(
    parent: ViewGroup,
    @LayoutRes layoutResId: Int
) : BaseViewHolder<MsgReminderBean>(parent, layoutResId) {

    lateinit var reminder_msg: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        reminder_msg = rootView.findViewById(R.id.reminder_msg)
        // LinkMovementMethod lets ClickableSpan regions in the reminder text receive taps.
        reminder_msg.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun update(data: MsgReminderBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
    }
}
