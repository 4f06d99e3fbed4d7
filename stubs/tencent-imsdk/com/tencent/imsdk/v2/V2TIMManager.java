// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// The entry point: initSDK, login/logout (any non-empty user sig is taken: the service that would check
// it is not here), the logged-in user and status, user profiles, the own profile (SDK listeners hear
// onSelfInfoUpdated), quitting a group (not the owner; the others get a "left" tip) and dismissing one
// (owner only). SDK listeners also hear onKickedOffline/onUserSigExpired from V2TIMStandIn's hooks.
// Every answer comes on the main thread.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUPS = new V2TIMGroupManager();
    private static final V2TIMConversationManager CONVERSATIONS = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDS = new V2TIMFriendshipManager();

    final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() { return INSTANCE; }
    public static V2TIMMessageManager getMessageManager() { return MESSAGES; }
    public static V2TIMGroupManager getGroupManager() { return GROUPS; }
    public static V2TIMConversationManager getConversationManager() { return CONVERSATIONS; }
    public static V2TIMFriendshipManager getFriendshipManager() { return FRIENDS; }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        synchronized (V2TIMStandIn.LOCK) {
            V2TIMStandIn.initialized = true;
        }
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null) sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    /** Logs userID in (another logged-in user is logged out first), then syncs its conversations. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            if (!V2TIMStandIn.initialized) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_INITIALIZED); return; }
            if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
                V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_INVALID_PARAMETERS);
                return;
            }
            if (userID.equals(V2TIMStandIn.loginUser)) { V2TIMStandIn.ok(callback); return; }
            V2TIMStandIn.loginUser = userID;
            V2TIMStandIn.ensureUser(userID);
            V2TIMStandIn.ok(callback);
            V2TIMStandIn.syncAfterLogin(userID);
        }
    }

    public void logout(V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            V2TIMStandIn.loginUser = null;
            V2TIMStandIn.ok(callback);
        }
    }

    public int getLoginStatus() {
        synchronized (V2TIMStandIn.LOCK) {
            return V2TIMStandIn.loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
        }
    }

    public String getLoginUser() {
        synchronized (V2TIMStandIn.LOCK) {
            return V2TIMStandIn.loginUser;
        }
    }

    /** The profiles of the users the store knows, in the order asked. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        synchronized (V2TIMStandIn.LOCK) {
            if (V2TIMStandIn.loginUser == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            if (userIDList == null || userIDList.isEmpty()) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_INVALID_PARAMETERS); return; }
            List<V2TIMUserFullInfo> out = new ArrayList<>();
            for (String id : userIDList) {
                V2TIMUserFullInfo u = V2TIMStandIn.user(id);
                if (u != null) out.add(u);
            }
            V2TIMStandIn.ok(callback, out);
        }
    }

    /** Sets the fields of info that are not null on the logged-in user's profile. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            if (info == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_INVALID_PARAMETERS); return; }
            V2TIMUserFullInfo self = V2TIMStandIn.ensureUser(me);
            if (info.getNickName() != null) self.setNickname(info.getNickName());
            if (info.getFaceUrl() != null) self.setFaceUrl(info.getFaceUrl());
            if (info.getCustomInfo() != null) self.getCustomInfo().putAll(info.getCustomInfo());
            V2TIMStandIn.ok(callback);
            V2TIMUserFullInfo now = V2TIMStandIn.user(me);
            for (V2TIMSDKListener l : sdkListeners) V2TIMStandIn.post(() -> l.onSelfInfoUpdated(now));
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            int error = V2TIMStandIn.access(groupID, me);
            if (error != 0) { V2TIMStandIn.fail(callback, error); return; }
            V2TIMStandIn.Group g = V2TIMStandIn.groups.get(groupID);
            if (me.equals(g.info.getOwner())) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_OWNER_CANNOT_QUIT); return; }
            g.members.remove(me);
            V2TIMStandIn.tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT, me, Collections.singletonList(me), null);
            V2TIMStandIn.ok(callback);
        }
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            int error = V2TIMStandIn.access(groupID, me);
            if (error != 0) { V2TIMStandIn.fail(callback, error); return; }
            V2TIMStandIn.Group g = V2TIMStandIn.groups.get(groupID);
            if (!me.equals(g.info.getOwner())) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_NO_PERMISSION); return; }
            g.dismissed = true;
            V2TIMStandIn.ok(callback);
        }
    }
}
