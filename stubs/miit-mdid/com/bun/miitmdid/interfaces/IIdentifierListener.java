// Stand-in for the MSA/MIIT device-identifier SDK (com.bun.miitmdid), which is not served on Maven
// Central and needs its native library and the phone maker's ID service, neither of which exists here. Receives the identifier supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
