// Stand-in for Huawei AppGallery Connect / HMS (com.huawei.agconnect, com.huawei.hms), which is not
// served on Maven Central and needs HMS Core on a Huawei phone, which does not exist here. Log switch only.
package com.huawei.hms.analytics;

public final class HiAnalyticsTools {
    private static volatile boolean logEnabled;

    private HiAnalyticsTools() {
    }

    public static void enableLog() {
        logEnabled = true;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
