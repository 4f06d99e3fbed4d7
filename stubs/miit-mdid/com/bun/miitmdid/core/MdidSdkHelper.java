// Stand-in for the MSA/MIIT device-identifier SDK (com.bun.miitmdid), which is not served on Maven
// Central and needs its native library and the phone maker's ID service, neither of which exists here. InitCert reports that no certificate was loaded and InitSdk answers
// "device not supported" without calling the listener, so callers fall back to an empty supplier.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    /** Result code: this device offers no identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String certificate) {
        return false;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
