// Stand-in for Tencent Cloud face verification (WbCloudFaceLiveSdk, com.tencent.cloud.huiyansdkface),
// which is handed out as an .aar by Tencent, not served, and needs a camera and Tencent's service.
// The outcome of a face verification.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {
    private boolean isSuccess;
    private String sign;
    private WbFaceError error;

    public boolean isSuccess() { return isSuccess; }

    public String getSign() { return sign; }

    public WbFaceError getError() { return error; }
}
