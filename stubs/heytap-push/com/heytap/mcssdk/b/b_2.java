// Stand-in for the OPPO/HeyTap push SDK (com.heytap.mcssdk), which is not served on Maven Central and
// needs the HeyTap push service. The app calls b_2.a(id, name, importance) (a shrinker-generated
// helper name left in the decompiled code) to build a notification channel; this does exactly that
// with the platform NotificationChannel constructor (API 26+).
package com.heytap.mcssdk.b;

import android.app.NotificationChannel;

public final class b_2 {
    private b_2() {
    }

    public static NotificationChannel a(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
