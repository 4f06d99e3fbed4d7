// Stand-in for MobTech ShareSDK (cn.sharesdk), which is not served on Maven Central and talks to
// the share apps and Mob's service, neither of which exists here. The Dingding platform; its app is never present here.
package cn.sharesdk.dingding.friends;

import cn.sharesdk.framework.Platform;

import cn.sharesdk.dingding.utils.DingdingClientNotExistException;

public class Dingding extends Platform {
    public static final String NAME = "Dingding";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientMissing() {
        return new DingdingClientNotExistException();
    }
}
