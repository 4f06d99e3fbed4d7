// Stand-in for Tencent TPNS push (com.tencent.android.tpush), which is not served on Maven Central and
// needs Tencent's push service, which does not exist here. Settings are only kept.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XGPushConfig {
    private static final Map<String, Object> SETTINGS = new ConcurrentHashMap<>();

    private XGPushConfig() {
    }

    private static void put(String key, Object value) {
        if (value == null) SETTINGS.remove(key); else SETTINGS.put(key, value);
    }

    /** A setting given earlier, by its setter's name (e.g. "miPushAppId"), or null. */
    public static Object get(String key) {
        return SETTINGS.get(key);
    }

    public static void setAutoInit(boolean v) { put("autoInit", v); }
    public static void enableAutoStart(Context c, boolean v) { put("autoStart", v); }
    public static void enableDebug(Context c, boolean v) { put("debug", v); }
    public static void enableOtherPush(Context c, boolean v) { put("otherPush", v); }
    public static void setMiPushAppId(Context c, String v) { put("miPushAppId", v); }
    public static void setMiPushAppKey(Context c, String v) { put("miPushAppKey", v); }
    public static void setMzPushAppId(Context c, String v) { put("mzPushAppId", v); }
    public static void setMzPushAppKey(Context c, String v) { put("mzPushAppKey", v); }
    public static void setOppoPushAppId(Context c, String v) { put("oppoPushAppId", v); }
    public static void setOppoPushAppKey(Context c, String v) { put("oppoPushAppKey", v); }
}
