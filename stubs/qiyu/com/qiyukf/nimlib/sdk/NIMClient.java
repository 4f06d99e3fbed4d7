// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. getService gives in-memory services.
package com.qiyukf.nimlib.sdk;

import com.qiyukf.nimlib.sdk.ysf.YsfService;

public final class NIMClient {
    private static final YsfService YSF = new YsfService.Simple();

    private NIMClient() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == YsfService.class) return (T) YSF;
        throw new IllegalArgumentException("no such service: " + type);
    }
}
