/*
 * Activity-scoped holder for one message's read and unread user lists, written by the activity and
 * observed by its page fragments.
 */
package com.rallato.clientapp.im.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rallato.clientapp.qim.api.msg.bean.QMsgReadInfo

class CvsMsgReadPersonCountViewModel : ViewModel() {
    val readedUsers: MutableLiveData<List<QMsgReadInfo>> = MutableLiveData<List<QMsgReadInfo>>()
    val unReadUsers: MutableLiveData<List<QMsgReadInfo>> = MutableLiveData<List<QMsgReadInfo>>()
}
