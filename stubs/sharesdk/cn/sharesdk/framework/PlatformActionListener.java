// Stand-in for MobTech ShareSDK (cn.sharesdk), which is not served on Maven Central and talks to
// the share apps and Mob's service, neither of which exists here. Callback for platform actions.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
