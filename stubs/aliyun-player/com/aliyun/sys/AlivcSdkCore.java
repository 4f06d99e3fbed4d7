// Stand-in for the Aliyun media SDK core registration (com.aliyun.sys.AlivcSdkCore), which is not
// served on Maven Central and starts the native media core. Here register and setLogLevel only keep
// their values.
package com.aliyun.sys;

import android.content.Context;

public final class AlivcSdkCore {
    public enum AlivcLogLevel { AlivcLogVerbose, AlivcLogDebug, AlivcLogInfo, AlivcLogWarn, AlivcLogError, AlivcLogNone }

    private static volatile boolean registered;
    private static volatile AlivcLogLevel logLevel = AlivcLogLevel.AlivcLogInfo;

    private AlivcSdkCore() {
    }

    public static void register(Context context) {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static void setLogLevel(AlivcLogLevel level) {
        logLevel = level;
    }

    public static AlivcLogLevel getLogLevel() {
        return logLevel;
    }
}
