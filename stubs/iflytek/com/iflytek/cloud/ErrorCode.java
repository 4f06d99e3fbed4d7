// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served on Maven Central and
// needs its native library and iFlytek's cloud service, neither of which exists here. Result codes.
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;
    /** The engine cannot run here. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private ErrorCode() {
    }
}
