// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), which is not served on Maven Central and
// needs the Flyme push service, which does not exist here. The registration answer with its push id.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
    private String pushId;

    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }
}
