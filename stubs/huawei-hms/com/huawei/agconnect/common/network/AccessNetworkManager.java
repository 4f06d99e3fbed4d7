// Stand-in for Huawei AppGallery Connect / HMS (com.huawei.agconnect, com.huawei.hms), which is not
// served on Maven Central and needs HMS Core on a Huawei phone, which does not exist here. Only records whether network access was allowed; nothing is sent.
package com.huawei.agconnect.common.network;

public final class AccessNetworkManager {
    private static final AccessNetworkManager INSTANCE = new AccessNetworkManager();

    private volatile boolean accessNetwork;

    private AccessNetworkManager() {
    }

    public static AccessNetworkManager getInstance() {
        return INSTANCE;
    }

    public void setAccessNetwork(boolean allowed) {
        accessNetwork = allowed;
    }

    public boolean isAccessNetwork() {
        return accessNetwork;
    }
}
