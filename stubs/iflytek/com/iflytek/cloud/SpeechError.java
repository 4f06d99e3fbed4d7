// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served on Maven Central and
// needs its native library and iFlytek's cloud service, neither of which exists here. An error with its code and description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public static final int MSP_ERROR_NO_DATA = 10118;

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorDescription() { return description; }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (" + errorCode + ")" : description;
    }
}
