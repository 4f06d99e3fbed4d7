// Stand-in for MobTech ShareSDK (cn.sharesdk), which is not served on Maven Central and talks to
// the share apps and Mob's service, neither of which exists here. The QZone platform; its app is never present here.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

import cn.sharesdk.tencent.qq.utils.QQClientNotExistException;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientMissing() {
        return new QQClientNotExistException();
    }
}
