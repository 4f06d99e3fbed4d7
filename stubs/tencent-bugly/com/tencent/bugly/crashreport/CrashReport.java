// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly:crashreport). It is served, but it
// uploads crash reports to Tencent's service, which cannot be reached here, so this stand-in keeps
// the settings it is given and writes each reported exception to android.util.Log instead.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static volatile boolean initialized;
    private static volatile String appId;
    private static volatile String userId;
    private static volatile int userSceneTag;

    private CrashReport() {
    }

    /** Settings the app hands to initCrashReport; kept only so they can be read back. */
    public static class UserStrategy {
        private final Context context;
        private boolean uploadProcess = true;
        private String deviceID;
        private String deviceModel;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }

        public UserStrategy setDeviceID(String deviceID) {
            this.deviceID = deviceID;
            return this;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public UserStrategy setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public String getDeviceModel() {
            return deviceModel;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getAppId() {
        return appId;
    }

    /** Logs the exception; nothing is uploaded. */
    public static void postCatchedException(Throwable throwable) {
        if (throwable != null) {
            Log.w(TAG, "caught exception (not uploaded)", throwable);
        }
    }

    public static void setUserId(Context context, String userId) {
        CrashReport.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserSceneTag(Context context, int tagId) {
        userSceneTag = tagId;
    }

    public static int getUserSceneTag(Context context) {
        return userSceneTag;
    }
}
