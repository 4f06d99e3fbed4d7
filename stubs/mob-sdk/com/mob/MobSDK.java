// Stand-in for MobTech MobSDK (com.mob), the base of ShareSDK and FlyVerify, which is not served on
// Maven Central and registers with Mob's service. Here init only keeps the context and keys, and
// the privacy-consent answer is only recorded.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static volatile Context context;
    private static volatile String appKey;
    private static volatile String appSecret;
    private static volatile Boolean policyGranted;

    private MobSDK() {
    }

    public static void init(Context ctx) {
        init(ctx, null, null);
    }

    public static void init(Context ctx, String key, String secret) {
        context = ctx == null ? null : (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
        appKey = key;
        appSecret = secret;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppkey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    /** The last consent answer, or null before any was given. */
    public static Boolean getPolicyGrantResult() {
        return policyGranted;
    }
}
