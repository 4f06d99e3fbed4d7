// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served on Maven Central and
// needs its native library and iFlytek's cloud service, neither of which exists here. Told the engine's init result code.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
