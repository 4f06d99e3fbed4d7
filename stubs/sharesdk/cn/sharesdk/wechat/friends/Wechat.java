// Stand-in for MobTech ShareSDK (cn.sharesdk), which is not served on Maven Central and talks to
// the share apps and Mob's service, neither of which exists here. The Wechat platform; its app is not
// present unless a test installs it (installApp), signed in to one WeChat account: then showUser
// authorizes that account at once, as the WeChat app does when its user agrees.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    /** The account the WeChat app on this device is signed in to; null while the app is missing. */
    private JSONObject appAccount;

    @Override
    public String getName() {
        return NAME;
    }

    /** Installs the WeChat app on this device, signed in to this account (a test's own call). */
    public void installApp(String unionId, String openId, String nickname) {
        try {
            appAccount = new JSONObject().put("unionid", unionId).put("openid", openId).put("nickname", nickname);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        if (callback != null) {
            callback.onCallback(isClientValid());
        }
    }

    @Override
    public boolean isClientValid() {
        return appAccount != null;
    }

    @Override
    public boolean isAuthValid() {
        return getDb().getUserId() != null;
    }

    /** The user agrees in the WeChat app: the account's data, with a fresh token, comes back. */
    @Override
    public void showUser(String account) {
        PlatformActionListener l = getPlatformActionListener();
        if (appAccount == null) {
            super.showUser(account);
            return;
        }
        try {
            JSONObject data = new JSONObject(appAccount.toString()).put("token", UUID.randomUUID().toString());
            getDb().signIn(appAccount.getString("openid"), appAccount.getString("nickname"), "", data.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (l != null) {
            l.onComplete(this, ACTION_USER_INFOR, new HashMap<>());
        }
    }

    @Override
    protected Throwable clientMissing() {
        return new WechatClientNotExistException();
    }
}
