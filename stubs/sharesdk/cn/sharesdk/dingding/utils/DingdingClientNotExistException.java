// Stand-in for MobTech ShareSDK (cn.sharesdk), which is not served on Maven Central and talks to
// the share apps and Mob's service, neither of which exists here. Thrown to listeners when the DingTalk app is not installed, which is always the case here.
package cn.sharesdk.dingding.utils;

public class DingdingClientNotExistException extends Throwable {
    public DingdingClientNotExistException() {
        super("DingTalk client is not installed");
    }
}
