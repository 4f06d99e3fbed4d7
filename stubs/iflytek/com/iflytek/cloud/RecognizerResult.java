// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served on Maven Central and
// needs its native library and iFlytek's cloud service, neither of which exists here. A recognition result; never produced here.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
