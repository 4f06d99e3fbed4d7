// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. A chat message.
package com.qiyukf.nimlib.sdk.msg.model;

import com.qiyukf.nimlib.sdk.msg.attachment.MsgAttachment;
import com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getSessionId();

    String getContent();

    MsgAttachment getAttachment();

    void setAttachment(MsgAttachment attachment);

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    /** An in-memory message. */
    final class Simple implements IMMessage {
        private final String sessionId;
        private final String content;
        private MsgAttachment attachment;
        private MsgStatusEnum status = MsgStatusEnum.draft;

        public Simple(String sessionId, String content) {
            this.sessionId = sessionId;
            this.content = content;
        }

        @Override public String getSessionId() { return sessionId; }
        @Override public String getContent() { return content; }
        @Override public MsgAttachment getAttachment() { return attachment; }
        @Override public void setAttachment(MsgAttachment a) { attachment = a; }
        @Override public MsgStatusEnum getStatus() { return status; }
        @Override public void setStatus(MsgStatusEnum s) { status = s; }
    }
}
