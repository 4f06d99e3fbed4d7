// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which is not served on Maven Central and needs
// the Xiaomi push service, which does not exist here. Only the calls the app makes; there are no notifications to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void clearNotification(Context context) {
    }
}
