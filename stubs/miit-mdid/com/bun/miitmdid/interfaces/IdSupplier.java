// Stand-in for the MSA/MIIT device-identifier SDK (com.bun.miitmdid), which is not served on Maven
// Central and needs its native library and the phone maker's ID service, neither of which exists here. The device identifiers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
