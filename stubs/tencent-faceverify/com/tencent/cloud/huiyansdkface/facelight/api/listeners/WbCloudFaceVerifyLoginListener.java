// Stand-in for Tencent Cloud face verification (WbCloudFaceLiveSdk, com.tencent.cloud.huiyansdkface),
// which is handed out as an .aar by Tencent, not served, and needs a camera and Tencent's service.
// Result of the SDK login.
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

public interface WbCloudFaceVerifyLoginListener {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
