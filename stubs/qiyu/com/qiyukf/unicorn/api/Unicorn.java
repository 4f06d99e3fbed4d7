// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. The service never
// starts: isInit() stays false (so callers show "not initialised"), config only keeps its arguments,
// and setUserInfo answers onFailed(CODE_NOT_AVAILABLE).
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;

public final class Unicorn {
    public static final int CODE_NOT_AVAILABLE = -1;

    private static volatile YSFOptions options;
    private static volatile String appKey;
    private static volatile UnicornImageLoader imageLoader;

    private Unicorn() {
    }

    public static boolean config(Context context, String key, YSFOptions opts, UnicornImageLoader loader) {
        appKey = key;
        options = opts;
        imageLoader = loader;
        return true;
    }

    public static YSFOptions getOptions() {
        return options;
    }

    public static void initSdk() {
    }

    public static boolean isInit() {
        return false;
    }

    public static void clearCache() {
    }

    public static void logout() {
    }

    public static boolean setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        if (callback != null) callback.onFailed(CODE_NOT_AVAILABLE);
        return false;
    }
}
