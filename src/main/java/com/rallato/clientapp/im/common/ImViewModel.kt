/*
 * A shared ViewModel exposes chat-screen events as MutableLiveData channels: bubble messages,
 * retries, selectable messages, menu commands, quotes, message ids and avatar long presses. It has
 * no logic of its own. Producers post values and observers react, so each channel carries its
 * latest value to new observers.
 */
package com.rallato.clientapp.im.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rallato.clientapp.im.chat.bean.CvsMsgBaseBean
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.selectabletext.InterceptEventFrameLayoutDelegte
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import app.event.ViewMessage

class ImViewModel : ViewModel() {
    /**
     * A plain nullable field, not LiveData, so no observer is notified when it is set.
     */
    var interceptDelegate: InterceptEventFrameLayoutDelegte? = null
    val cvsMsgRetryLiveData = MutableLiveData<CvsMsgBaseBean>()
    val cvsMsgLiveData = MutableLiveData<CvsMsgBaseBean>()    //气泡消息
    val cvsMsgSelectLiveData = MutableLiveData<CvsMsgBaseBean>()//气泡可选消息
    val menuLiveData = MutableLiveData<MenuBean>()  //菜单命令
    /**
     * The list is wrapped in ViewMessage, unlike the single-command channel above.
     */
    val menuListLiveData = MutableLiveData<ViewMessage<List<MenuBean>>>()  //菜单命令
    val quoteMsgLiveData = MutableLiveData<CvsMsgBaseBean>()  //引用的消息
    val messageIdLiveData = MutableLiveData<QMessageIdInfo>()
    val messageIdSecondLiveData = MutableLiveData<QMessageIdInfo>()

    /** A long press on another person's avatar in a chat (the holder posts the message). */
    val avatarLongClickData = MutableLiveData<CvsMsgBaseBean>()
}
