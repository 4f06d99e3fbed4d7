// Stand-in for MobTech ShareSDK (cn.sharesdk), which is not served on Maven Central and talks to
// the share apps and Mob's service, neither of which exists here. Keeps the platform settings it is given and
// hands out one Platform object per known name (Wechat, WechatMoments, QQ, QZone, Dingding); an
// unknown name gives null.
package cn.sharesdk.framework;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    private static final List<Map<String, String>> DEV_INFOS = new ArrayList<>();

    private ShareSDK() {
    }

    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform p = PLATFORMS.get(name);
        if (p == null) {
            p = create(name);
            if (p != null) {
                PLATFORMS.put(name, p);
            }
        }
        return p;
    }

    private static Platform create(String name) {
        switch (name) {
            case Wechat.NAME: return new Wechat();
            case WechatMoments.NAME: return new WechatMoments();
            case QQ.NAME: return new QQ();
            case QZone.NAME: return new QZone();
            case Dingding.NAME: return new Dingding();
            default: return null;
        }
    }

    public static synchronized void setPlatformDevInfos(List<? extends Map<String, String>> infos) {
        DEV_INFOS.clear();
        if (infos != null) {
            for (Map<String, String> m : infos) {
                DEV_INFOS.add(new HashMap<>(m));
            }
        }
    }

    public static synchronized List<Map<String, String>> getPlatformDevInfos() {
        return new ArrayList<>(DEV_INFOS);
    }
}
