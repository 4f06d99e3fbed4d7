// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. The service never
// starts: isInit() stays false (so callers show "not initialised"), config only keeps its arguments,
// setUserInfo answers onFailed(CODE_NOT_AVAILABLE), there are no messages (unread count 0, no last
// message) and the service screen cannot open.
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.msg.UnicornMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Unicorn {
    public static final int CODE_NOT_AVAILABLE = -1;

    private static volatile YSFOptions options;
    private static volatile String appKey;
    private static volatile UnicornImageLoader imageLoader;

    private static final List<UnreadCountChangeListener> unreadListeners = new CopyOnWriteArrayList<>();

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

    public static int getUnreadCount() {
        return 0;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) unreadListeners.add(listener);
        else unreadListeners.remove(listener);
    }

    public static UnicornMessage queryLastMessage() {
        return null;
    }

    public static boolean openServiceActivity(Context context, String title, ConsultSource source) {
        return false;
    }
}
