// Stand-in for Tencent Cloud face verification (WbCloudFaceLiveSdk, com.tencent.cloud.huiyansdkface),
// which is handed out as an .aar by Tencent, not served, and needs a camera and Tencent's service.
// Keys of the Bundle handed to initAdvSdk.
package com.tencent.cloud.huiyansdkface.facelight.api;

public final class WbCloudFaceContant {
    public static final String INPUT_DATA = "inputData";

    private WbCloudFaceContant() {
    }
}
