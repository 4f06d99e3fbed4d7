// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Nothing can be sent; calls are dropped.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.ProductDetail;

public final class MessageService {
    private MessageService() {
    }

    public static boolean sendProductMessage(ProductDetail detail) {
        return false;
    }

    public static boolean sendMessage(IMMessage message) {
        return false;
    }

    public static void saveMessageToLocal(IMMessage message, boolean notify, boolean unread) {
    }
}
