// Stand-in for MobTech ShareSDK (cn.sharesdk), which is not served on Maven Central and talks to
// the share apps and Mob's service, neither of which exists here. The QQ platform; its app is never present here.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

import cn.sharesdk.tencent.qq.utils.QQClientNotExistException;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientMissing() {
        return new QQClientNotExistException();
    }
}
