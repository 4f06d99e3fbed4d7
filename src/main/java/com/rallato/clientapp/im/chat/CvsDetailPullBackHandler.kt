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
        val messageTime = bean.qMsgInfo.sendTime()
        if (System.currentTimeMillis()  - messageTime < 120000L) {
            fragment.presenter.pullBackMessage(bean.messageIdInfo(), fragment.bubbleHelper)
        } else {
            DialogUtils.showTwoButtonDialog(fragment.requireContext(), fragment.getString(R.string.im_can_not_pull_back_tip), fragment.getString(R.string.common_confirm))
        }
    }
}
