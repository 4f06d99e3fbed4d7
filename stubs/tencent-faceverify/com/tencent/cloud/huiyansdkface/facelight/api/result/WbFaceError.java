// Stand-in for Tencent Cloud face verification (WbCloudFaceLiveSdk, com.tencent.cloud.huiyansdkface),
// which is handed out as an .aar by Tencent, not served, and needs a camera and Tencent's service.
// An SDK error: the stage it happened in, its code and texts.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceError {
    public static final String WBFaceErrorDomainNativeProcess = "WBFaceErrorDomainNativeProcess";

    private final String domain;
    private final String code;
    private final String desc;
    private final String reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() { return domain; }

    public String getCode() { return code; }

    public String getDesc() { return desc; }

    public String getReason() { return reason; }
}
