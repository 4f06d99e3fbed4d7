// Stand-in for Huawei AppGallery Connect / HMS (com.huawei.agconnect, com.huawei.hms), which is not
// served on Maven Central and needs HMS Core on a Huawei phone, which does not exist here. Hands out one analytics instance that reports nothing.
package com.huawei.hms.analytics;

import android.content.Context;

public final class HiAnalytics {
    private static final HiAnalyticsInstance INSTANCE = new HiAnalyticsInstance();

    private HiAnalytics() {
    }

    public static HiAnalyticsInstance getInstance(Context context) {
        return INSTANCE;
    }
}
