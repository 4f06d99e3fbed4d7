/*
 * Feeds history page results into the stream and rewrites two SDK error codes before passing the
 * error on. For each of those codes it sets a user-facing description and removes the session
 * through sessionApi.
 */
package com.rallato.clientapp.qim.api.msg;

import com.rallato.clientapp.qim.api.common.tim.TimValueCallback;
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import io.reactivex.ObservableEmitter;

import java.util.List;

import api.QimSdk;

class MsgHistoryCallback extends TimValueCallback<List<V2TIMMessage>> {
    final MsgRepository msgRepository;
    final QMessageIdInfo messageIdInfo;

    MsgHistoryCallback(MsgRepository msgRepository, ObservableEmitter<List<V2TIMMessage>> downstream,
                       QMessageIdInfo messageIdInfo) {
        super(downstream);
        this.msgRepository = msgRepository;
        this.messageIdInfo = messageIdInfo;
    }

    @Override
    public void emitError(int code, String desc) {
        // Code 10007 gets the removed-from-group text and 10010 the group-dissolved text. Every
        // other code keeps its own description and leaves the session alone.
        switch (code) {
            case 10007:
                desc = "你已被移出群聊";
                QimSdk.sessionApi.removeSessionDoSome(messageIdInfo.qSessionIdPart);
                break;
            case 10010:
                desc = "该群聊已解散";
                QimSdk.sessionApi.removeSessionDoSome(messageIdInfo.qSessionIdPart);
                break;
        }
        super.emitError(code, desc);
    }

}
