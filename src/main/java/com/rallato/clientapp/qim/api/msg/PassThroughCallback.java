/*
 * Emits a given message and completes once the SDK call it is attached to succeeds.
 * replaceDeletedMessage uses it so the sent message flows on after the original is deleted from
 * local storage.
 */
package com.rallato.clientapp.qim.api.msg;

import com.rallato.clientapp.qim.api.common.tim.ObservableTimCallback;
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;

import io.reactivex.ObservableEmitter;

class PassThroughCallback extends ObservableTimCallback<QMsgInfo> {
    final MsgRepository msgRepository;
    final ObservableEmitter<QMsgInfo> downstream;
    final QMsgInfo qMsgInfo;

    PassThroughCallback(MsgRepository msgRepository, ObservableEmitter<QMsgInfo> emitter,
                        ObservableEmitter<QMsgInfo> downstream, QMsgInfo qMsgInfo) {
        super(emitter);
        this.msgRepository = msgRepository;
        this.downstream = downstream;
        this.qMsgInfo = qMsgInfo;
    }

    @Override
    protected void onSucceeded() {
        downstream.onNext(qMsgInfo);
        downstream.onComplete();
    }
}
