// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Keeps the registrations.
package com.qiyukf.unicorn.api.customization.msg_list;

import com.qiyukf.nimlib.sdk.msg.attachment.MsgAttachment;
import com.qiyukf.unicorn.api.customization.msg_list.baseviewholder.UnicornMessageViewHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MsgCustomizationRegistry {
    private static final Map<Class<?>, Class<?>> VIEW_HOLDERS = new ConcurrentHashMap<>();
    private static volatile MessageHandlerFactory handlerFactory;

    private MsgCustomizationRegistry() {
    }

    public static void registerMessageViewHolder(Class<? extends MsgAttachment> attachment,
                                                 Class<? extends UnicornMessageViewHolder> holder) {
        if (attachment != null && holder != null) VIEW_HOLDERS.put(attachment, holder);
    }

    public static Class<?> getViewHolder(Class<?> attachment) {
        return VIEW_HOLDERS.get(attachment);
    }

    public static void registerMessageHandlerFactory(MessageHandlerFactory factory) {
        handlerFactory = factory;
    }

    public static MessageHandlerFactory getMessageHandlerFactory() {
        return handlerFactory;
    }
}
