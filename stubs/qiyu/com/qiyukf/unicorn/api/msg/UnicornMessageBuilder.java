// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Builds plain in-memory messages.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.nimlib.sdk.msg.attachment.MsgAttachment;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

public final class UnicornMessageBuilder {
    private static final String SESSION_ID = "";

    private UnicornMessageBuilder() {
    }

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static IMMessage buildAppCustomMessage(MsgAttachment attachment) {
        IMMessage m = new IMMessage.Simple(SESSION_ID, null);
        m.setAttachment(attachment);
        return m;
    }

    public static IMMessage buildTextMessage(String sessionId, String text) {
        return new IMMessage.Simple(sessionId, text);
    }
}
