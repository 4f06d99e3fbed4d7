/*
 * Finishes the delete step of reSendMsg. Once the SDK has removed the stored message, it emits a
 * clone of the message in the same session and completes. Only success is overridden here;
 * failures go through ObservableTimCallback.
 */
package com.rallato.clientapp.qim.api.msg;

import com.rallato.clientapp.qim.api.common.tim.ObservableTimCallback;
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;

import io.reactivex.ObservableEmitter;

class CloneSessionCallback extends ObservableTimCallback<QMsgInfo> {
    final MsgRepository msgRepository;
    final ObservableEmitter<QMsgInfo> downstream;
    final QMsgInfo qMsgInfo;

    CloneSessionCallback(MsgRepository msgRepository, ObservableEmitter<QMsgInfo> emitter,
                         ObservableEmitter<QMsgInfo> downstream, QMsgInfo qMsgInfo) {
        super(emitter);
        this.msgRepository = msgRepository;
        this.downstream = downstream;
        this.qMsgInfo = qMsgInfo;
    }

    @Override
    protected void onSucceeded() {
        // The clone is what reSendMsg sends next, in place of the message that was just deleted
        // from local storage.
        downstream.onNext(qMsgInfo.cloneWithSession(qMsgInfo.getSessionIdPart()));
        downstream.onComplete();
    }
}
