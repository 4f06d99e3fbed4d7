// Stand-in for MobTech ShareSDK (cn.sharesdk), which is not served on Maven Central and talks to
// the share apps and Mob's service, neither of which exists here. Thrown to listeners when the QQ app is not installed, which is always the case here.
package cn.sharesdk.tencent.qq.utils;

public class QQClientNotExistException extends Throwable {
    public QQClientNotExistException() {
        super("QQ client is not installed");
    }
}
