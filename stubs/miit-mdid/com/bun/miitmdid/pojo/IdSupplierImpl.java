// Stand-in for the MSA/MIIT device-identifier SDK (com.bun.miitmdid), which is not served on Maven
// Central and needs its native library and the phone maker's ID service, neither of which exists here. An empty supplier: not supported, every identifier is "".
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public String getAAID() {
        return "";
    }
}
