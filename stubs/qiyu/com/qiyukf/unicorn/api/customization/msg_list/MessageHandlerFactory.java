// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Gives the handler for a message, or null.
package com.qiyukf.unicorn.api.customization.msg_list;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

public interface MessageHandlerFactory {
    UnicornMessageHandler handlerOf(IMMessage message);
}
