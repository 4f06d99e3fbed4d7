// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served on Maven Central and
// needs its native library and iFlytek's cloud service, neither of which exists here. createUtility keeps the parameters; there is no engine to start.
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechUtility {
    private static volatile SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getParams() {
        return params;
    }
}
