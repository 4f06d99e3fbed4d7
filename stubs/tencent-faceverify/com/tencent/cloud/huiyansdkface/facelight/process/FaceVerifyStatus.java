// Stand-in for Tencent Cloud face verification (WbCloudFaceLiveSdk, com.tencent.cloud.huiyansdkface),
// which is handed out as an .aar by Tencent, not served, and needs a camera and Tencent's service.
// Verification modes.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode { GRADE, REFLECTION, ACT }
}
