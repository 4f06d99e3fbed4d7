// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// The logged-in user's friends (made by V2TIMStandIn.addFriend), each with a copy of their profile.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> cb) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            List<V2TIMFriendInfo> out = new ArrayList<>();
            Set<String> mine = V2TIMStandIn.friends.get(me);
            if (mine != null) {
                for (String id : mine) {
                    V2TIMFriendInfo f = new V2TIMFriendInfo();
                    f.setUserID(id);
                    f.setUserProfile(V2TIMStandIn.user(id));
                    out.add(f);
                }
            }
            V2TIMStandIn.ok(cb, out);
        }
    }
}
