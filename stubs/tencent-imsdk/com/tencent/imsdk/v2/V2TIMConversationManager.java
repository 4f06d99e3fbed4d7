// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// The logged-in user's conversations: list (newest first, paged), one by id, delete, total unread.
// Listeners hear onNewConversation/onConversationChanged when a conversation comes or changes, and
// onSyncServerStart/Finish after each login. Every answer comes on the main thread.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** nextSeq is the index to start from (0 first); the result's nextSeq continues the list. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> cb) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            List<V2TIMConversation> all = new ArrayList<>(V2TIMStandIn.box(me).conversations.values());
            all.sort((a, b) -> Long.compare(b.lastMessage == null ? 0 : b.lastMessage.seq, a.lastMessage == null ? 0 : a.lastMessage.seq));
            int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
            int to = count <= 0 ? all.size() : Math.min(all.size(), from + count);
            List<V2TIMConversation> page = new ArrayList<>();
            for (V2TIMConversation c : all.subList(from, to)) page.add(V2TIMStandIn.snapshot(c));
            V2TIMStandIn.ok(cb, new V2TIMConversationResult(page, to, to >= all.size()));
        }
    }

    /** A conversation not yet in the store is answered as an empty one with that id. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> cb) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            V2TIMConversation c = V2TIMStandIn.box(me).conversations.get(conversationID);
            if (c == null) {
                boolean group = conversationID != null && conversationID.startsWith("group_");
                if (conversationID == null || (!group && !conversationID.startsWith("c2c_"))) {
                    V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_INVALID_PARAMETERS);
                    return;
                }
                c = new V2TIMConversation();
                c.conversationID = conversationID;
                c.type = group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
                if (group) c.groupID = conversationID.substring(6); else c.userID = conversationID.substring(4);
            }
            V2TIMStandIn.ok(cb, V2TIMStandIn.snapshot(c));
        }
    }

    /** Removes the conversation and its messages from the logged-in user's store. */
    public void deleteConversation(String conversationID, V2TIMCallback cb) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            V2TIMStandIn.Box b = V2TIMStandIn.box(me);
            b.conversations.remove(conversationID);
            b.messages.values().removeIf(m -> V2TIMStandIn.convID(m).equals(conversationID));
            V2TIMStandIn.ok(cb);
        }
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> cb) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            long total = 0;
            for (V2TIMConversation c : V2TIMStandIn.box(me).conversations.values()) total += c.unreadCount;
            V2TIMStandIn.ok(cb, total);
        }
    }
}
