/*
 * Handles the SDK send result of a file message. Before passing the result on, it injects the sent
 * message into the content holder, rebuilds the content from the file content and saves it
 * locally.
 */
package com.rallato.clientapp.qim.api.msg;

import com.rallato.clientapp.qim.api.common.tim.TimValueCallback;
import com.rallato.clientapp.qim.api.msg.bean.QMsgContent2Tim;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFileClassBase;
import com.tencent.imsdk.v2.V2TIMMessage;

import io.reactivex.ObservableEmitter;

class SendMessageCallback extends TimValueCallback<V2TIMMessage> {
    final MsgRepository msgRepository;
    final QMsgContent2Tim qMsgContent2Tim;
    final QMsgContentFileClassBase qMsgCoreFileClass;

    SendMessageCallback(MsgRepository msgRepository, ObservableEmitter<V2TIMMessage> downstream,
                        QMsgContent2Tim qMsgContentCoreUpload, QMsgContentFileClassBase qMsgCoreFileClass) {
        super(downstream);
        this.msgRepository = msgRepository;
        this.qMsgContent2Tim = qMsgContentCoreUpload;
        this.qMsgCoreFileClass = qMsgCoreFileClass;
    }

    @Override
    protected void emitSuccess(V2TIMMessage t) {
        // The content is rebuilt with buildContent after the inject, replacing the content built
        // with buildContentServer before the send.
        qMsgContent2Tim.injectTIMMessage(t);
        qMsgContent2Tim.setContent(qMsgCoreFileClass.buildContent());
        qMsgContent2Tim.saveQMsgContent2Tim2Local();
        super.emitSuccess(t);
    }
}
