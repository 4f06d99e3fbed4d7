/*
 * Runs after a file message's local copy has been deleted, following a successful send. It marks
 * the QMsgInfo with transfer status 4, dispatches that status to the session cache, and then emits
 * the message that came back from the send.
 */
package com.rallato.clientapp.qim.api.msg;

import com.rallato.clientapp.qim.api.common.tim.ObservableTimCallback;
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import io.reactivex.ObservableEmitter;

import api.QimSdk;

class DeleteAndSaveCallback extends ObservableTimCallback<V2TIMMessage> {
    final MsgRepository msgRepository;
    final QMsgInfo qMsgInfo;
    final ObservableEmitter<V2TIMMessage> downstream;
    final V2TIMMessage v2TIMMessage12;

    DeleteAndSaveCallback(MsgRepository msgRepository, ObservableEmitter<V2TIMMessage> emitter,
                          QMsgInfo qMsgInfo, ObservableEmitter<V2TIMMessage> downstream, V2TIMMessage v2TIMMessage12) {
        super(emitter);
        this.msgRepository = msgRepository;
        this.qMsgInfo = qMsgInfo;
        this.downstream = downstream;
        this.v2TIMMessage12 = v2TIMMessage12;
    }

    @Override
    protected void onSucceeded() {
        // The status is set before the dispatch so that listeners read the new value.
        qMsgInfo.setTransferStatus(4);
        QimSdk.sessionCache.dispatchMsgSendStatus(qMsgInfo);
        // v2TIMMessage12 is the message returned by the send, not the deleted local copy.
        downstream.onNext(v2TIMMessage12);
        downstream.onComplete();
    }
}
