// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), which is not served on Maven Central and
// needs the Flyme push service, which does not exist here. Common part of the status answers: a code and a message.
package com.meizu.cloud.pushsdk.platform.message;

public class BasicPushStatus {
    private String code;
    private String message;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
