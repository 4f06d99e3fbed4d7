// Stand-in for Huawei AppGallery Connect / HMS (com.huawei.agconnect, com.huawei.hms), which is not
// served on Maven Central and needs HMS Core on a Huawei phone, which does not exist here. Only remembers that it was initialised.
package com.huawei.agconnect.datastore.core;

import android.content.Context;

public final class SharedPrefUtil {
    private static volatile Context context;

    private SharedPrefUtil() {
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
