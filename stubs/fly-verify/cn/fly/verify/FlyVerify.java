// Stand-in for MobTech FlyVerify one-key login (cn.fly.verify), which is not served on Maven
// Central and needs a carrier network and Mob's service, neither of which exists here. Pre-verification always fails with a VerifyException saying the
// service is not available, and no auth page is ever opened.
package cn.fly.verify;

import android.app.Activity;

import cn.fly.verify.common.exception.VerifyException;

public final class FlyVerify {
    private static volatile int timeOut;
    private static volatile boolean debugMode;

    private FlyVerify() {
    }

    public static void setTimeOut(int millis) {
        timeOut = millis;
    }

    public static int getTimeOut() {
        return timeOut;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Answers at once with onFailure: one-key login is not available here. */
    public static void preVerify(PreVerifyCallback callback) {
        if (callback != null) {
            callback.onFailure(new VerifyException(VerifyException.CODE_NOT_AVAILABLE,
                    "one-key login is not available in this build"));
        }
    }

    /** No auth page is ever shown, so there is no activity. */
    public static Activity getAuthPageActivity() {
        return null;
    }

    public static void finishOAuthPage() {
    }
}
