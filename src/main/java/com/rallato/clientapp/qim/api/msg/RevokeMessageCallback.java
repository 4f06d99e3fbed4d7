/*
 * Completes revokeMessage2. On a successful SDK revoke it emits true and completes, then wraps the
 * revoked message in the id's session part and dispatches it to the session cache.
 */
package com.rallato.clientapp.qim.api.msg;

import com.rallato.clientapp.qim.api.common.tim.ObservableTimCallback;
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import io.reactivex.ObservableEmitter;

import api.QimSdk;

class RevokeMessageCallback extends ObservableTimCallback<Boolean> {
    final MsgRepository msgRepository;
    final ObservableEmitter<Boolean> downstream;
    final V2TIMMessage v2TIMMessage;
    final QMessageIdInfo qMessageIdInfo;

    RevokeMessageCallback(MsgRepository msgRepository, ObservableEmitter<Boolean> emitter,
                          ObservableEmitter<Boolean> downstream, V2TIMMessage v2TIMMessage,
                          QMessageIdInfo qMessageIdInfo) {
        super(emitter);
        this.msgRepository = msgRepository;
        this.downstream = downstream;
        this.v2TIMMessage = v2TIMMessage;
        this.qMessageIdInfo = qMessageIdInfo;
    }

    @Override
    public void onSucceeded() {
        downstream.onNext(true);
        downstream.onComplete();
        // Unlike DeleteMessageCallback, no transfer status is set here; the dispatched message
        // carries whatever status it already has.
        QMsgInfo qMsgInfo = new QMsgInfo(v2TIMMessage, qMessageIdInfo.qSessionIdPart);
        QimSdk.sessionCache.dispatchMsgSendStatus(qMsgInfo);
    }
}
