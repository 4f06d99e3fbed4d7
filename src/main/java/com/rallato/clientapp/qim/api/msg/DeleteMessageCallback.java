/*
 * Completes a local delete of one message. It emits true and completes, then rebuilds a QMsgInfo
 * from the deleted SDK message and the id's session part. It marks that QMsgInfo with transfer
 * status 4 and dispatches it to the session cache.
 */
package com.rallato.clientapp.qim.api.msg;

import com.rallato.clientapp.qim.api.common.tim.ObservableTimCallback;
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.mars.xlog.Log;

import io.reactivex.ObservableEmitter;

import api.QimSdk;

class DeleteMessageCallback extends ObservableTimCallback<Boolean> {
    final MsgRepository msgRepository;
    final ObservableEmitter<Boolean> downstream;
    final V2TIMMessage v2TIMMessage;
    final QMessageIdInfo qMessageIdInfo;

    DeleteMessageCallback(MsgRepository msgRepository, ObservableEmitter<Boolean> emitter,
                          ObservableEmitter<Boolean> downstream, V2TIMMessage v2TIMMessage,
                          QMessageIdInfo qMessageIdInfo) {
        super(emitter);
        this.msgRepository = msgRepository;
        this.downstream = downstream;
        this.v2TIMMessage = v2TIMMessage;
        this.qMessageIdInfo = qMessageIdInfo;
    }

    @Override
    protected void onSucceeded() {
        // The stream completes before the status dispatch and the log, so subscribers already have
        // true when those later steps run.
        downstream.onNext(true);
        downstream.onComplete();
        // The QMsgInfo is built from the SDK message this callback holds, with the session part
        // taken from the id.
        QMsgInfo msgInfo = new QMsgInfo(v2TIMMessage, qMessageIdInfo.qSessionIdPart);
        msgInfo.setTransferStatus(4);
        QimSdk.sessionCache.dispatchMsgSendStatus(msgInfo);
        Log.i("QIM.QApiMsg", "delMsg success,messageIdInfo:%s ,%s", qMessageIdInfo, true);
    }
}
