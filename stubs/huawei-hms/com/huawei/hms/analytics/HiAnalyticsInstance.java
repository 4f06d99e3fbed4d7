// Stand-in for Huawei AppGallery Connect / HMS (com.huawei.agconnect, com.huawei.hms), which is not
// served on Maven Central and needs HMS Core on a Huawei phone, which does not exist here. Events are dropped; the settings are kept so they can be read back.
package com.huawei.hms.analytics;

import android.os.Bundle;

public class HiAnalyticsInstance {
    private volatile boolean analyticsEnabled = true;
    private volatile String channel;

    HiAnalyticsInstance() {
    }

    public void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    /** Dropped: there is no analytics service here. */
    public void onEvent(String eventId, Bundle params) {
    }
}
