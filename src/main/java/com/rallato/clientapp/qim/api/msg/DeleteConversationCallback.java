/*
 * Completes deleteSession's conversation delete. On success it emits the session info, completes
 * the stream and logs the session id. Failures are handled by ObservableTimCallback.
 */
package com.rallato.clientapp.qim.api.msg;

import com.rallato.clientapp.qim.api.common.tim.ObservableTimCallback;
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo;
import com.tencent.mars.xlog.Log;

import io.reactivex.ObservableEmitter;

class DeleteConversationCallback extends ObservableTimCallback<QSessionInfo> {
    final MsgRepository msgRepository;
    final ObservableEmitter<QSessionInfo> downstream;
    final QSessionInfo qSessionInfo;

    DeleteConversationCallback(MsgRepository msgRepository, ObservableEmitter<QSessionInfo> emitter,
                               ObservableEmitter<QSessionInfo> downstream, QSessionInfo qSessionInfo) {
        super(emitter);
        this.msgRepository = msgRepository;
        this.downstream = downstream;
        this.qSessionInfo = qSessionInfo;
    }

    @Override
    protected void onSucceeded() {
        // deleteSession passes the session info emitted here to friendManager, then maps it to
        // true.
        downstream.onNext(qSessionInfo);
        downstream.onComplete();
        Log.i("QIM.QApiMsg", "deleteAllMsgBySessionId success,messageIdInfo:%s", qSessionInfo.getSessionId());
    }
}
