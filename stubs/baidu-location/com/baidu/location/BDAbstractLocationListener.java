// Stand-in for the Baidu location SDK (com.baidu.location), which is not served on Maven Central and
// needs its native library and Baidu's location service, neither of which exists here. Receives location results.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    /** The SDK's diagnosis when locating fails (no GPS, no network, no permission). */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
