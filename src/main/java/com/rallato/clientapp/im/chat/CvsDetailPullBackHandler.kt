/*
 * Menu callback that, for a message created less than two minutes ago, passes its id and the
 * fragment's msgHelper to the presenter's onReadMessage. Older messages get a one-button notice
 * dialog instead.
 */
package com.rallato.clientapp.im.chat

import android.content.Context

import app.dialog2.DialogUtils
import app.menu.GenericMenuItemCallBack

import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.CvsMsgBaseBean

class CvsDetailPullBackHandler(private val bean: CvsMsgBaseBean,private val fragment: CvsDetailFragment): GenericMenuItemCallBack<Unit,Unit>{
    //撤回消息
    override fun onItemClick(context: Context, handle: Unit, data: Unit, position: Int) {
        // 判断时间是否在两分钟内
        val messageTime = bean.qMsgInfo.createTimeMillis
        // 120000 ms is two minutes, so a message created 90 s ago goes to the presenter, while one
        // 150 s old shows the dialog.
        if (System.currentTimeMillis()  - messageTime < 120000L) {
            fragment.presenter.onReadMessage(bean.messageIdInfo(), fragment.msgHelper)
        } else {
            DialogUtils.showOneButtonDialog(fragment.requireContext(), fragment.getString(R.string.withdraw_msg_within_two_minutes), fragment.getString(R.string.common_confirm))
        }
    }
}
