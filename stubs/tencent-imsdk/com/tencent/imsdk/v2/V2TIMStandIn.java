// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// This class holds it: one process-wide store of users, friends, groups (members, roles, profile fields)
// and, per user, that user's messages and conversations ("c2c_<peer>", "group_<id>") with unread counts,
// and who read each group message.
// The managers work on it for the logged-in user, answer their callbacks and tell the registered
// listeners on the main thread, as the SDK does. Other users act only through the public static test
// hooks below (what the app's backend or another user's phone would do).
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class V2TIMStandIn {
    // Error codes the app reacts to (TimApiGlobalHelper, MsgHistoryCallback, GroupApi).
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_OWNER_CANNOT_QUIT = 10009;
    static final int ERR_GROUP_NOT_FOUND = 10010;

    static final Object LOCK = new Object();
    static boolean initialized;
    static String loginUser;
    static long lastSeq;
    static final Map<String, V2TIMUserFullInfo> users = new HashMap<>();
    static final Map<String, Set<String>> friends = new HashMap<>();
    static final Map<String, Group> groups = new HashMap<>();
    static final Map<String, Box> boxes = new HashMap<>();
    /** A group message's id to the members who read it (group read receipts). */
    static final Map<String, Set<String>> groupReaders = new HashMap<>();
    private static Handler main;

    static final class Group {
        final V2TIMGroupInfo info = new V2TIMGroupInfo();
        /** Member id to its card and role (nick and face come from the user's profile). */
        final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final Map<String, Integer> recvOpt = new HashMap<>();
        boolean dismissed;
    }

    /** One user's device store: messages by id, conversations by id, and what changed while logged out. */
    static final class Box {
        final Map<String, V2TIMMessage> messages = new LinkedHashMap<>();
        final Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
        /** Conversation id to "is new", for the events given at the next login. */
        final Map<String, Boolean> pending = new LinkedHashMap<>();
    }

    private V2TIMStandIn() {
    }

    // ---- test hooks ------------------------------------------------------------------------------

    /** Forgets every user, group and message and logs out (listeners stay registered). */
    public static void reset() {
        synchronized (LOCK) {
            loginUser = null;
            lastSeq = 0;
            users.clear();
            friends.clear();
            groups.clear();
            boxes.clear();
            groupReaders.clear();
        }
    }

    /** Adds or updates a user's profile. */
    public static void addUser(String userID, String nickName, String faceUrl) {
        synchronized (LOCK) {
            V2TIMUserFullInfo u = ensureUser(userID);
            u.setNickname(nickName);
            u.setFaceUrl(faceUrl);
        }
    }

    /** Imports an app account as the IM backend does when it hands out the account: its profile nick is the app user's name unless one is set. */
    public static void importAccount(String userID, String nickName) {
        synchronized (LOCK) {
            V2TIMUserFullInfo u = ensureUser(userID);
            if (u.getNickName() == null || u.getNickName().isEmpty()) u.setNickname(nickName);
        }
    }

    /** Sets a custom profile field of a user (e.g. "platform"). */
    public static void setUserCustomInfo(String userID, String key, String value) {
        synchronized (LOCK) {
            ensureUser(userID).getCustomInfo().put(key, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Makes the two users friends of each other. */
    public static void addFriend(String userID, String friendID) {
        synchronized (LOCK) {
            ensureUser(userID);
            ensureUser(friendID);
            friends.computeIfAbsent(userID, k -> new HashSet<>()).add(friendID);
            friends.computeIfAbsent(friendID, k -> new HashSet<>()).add(userID);
        }
    }

    /** Creates a group as the app's backend does; its members get a "joined" tip. */
    public static void createGroup(String groupID, String groupName, String ownerID, String... memberIDs) {
        synchronized (LOCK) {
            if (group(groupID) != null) throw new IllegalArgumentException("group exists: " + groupID);
            Group g = new Group();
            g.info.setGroupID(groupID);
            g.info.setGroupName(groupName);
            g.info.setOwner(ownerID);
            g.info.setCreateTime(System.currentTimeMillis() / 1000);
            groups.put(groupID, g);
            putMember(g, ownerID, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER);
            List<String> joined = new ArrayList<>();
            for (String id : memberIDs) {
                if (!id.equals(ownerID)) {
                    putMember(g, id, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
                    joined.add(id);
                }
            }
            tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, ownerID, joined, null);
        }
    }

    /** Sets a custom profile field of a group (e.g. "CompanyId", "CompanyName"). */
    public static void setGroupCustomInfo(String groupID, String key, String value) {
        synchronized (LOCK) {
            requireGroup(groupID).info.getCustomInfo().put(key, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Adds members as the app's backend does (invite, QR join); the group gets a "joined" tip. */
    public static void addGroupMembers(String groupID, String... userIDs) {
        synchronized (LOCK) {
            Group g = requireGroup(groupID);
            List<String> joined = new ArrayList<>();
            for (String id : userIDs) {
                if (!g.members.containsKey(id)) {
                    putMember(g, id, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
                    joined.add(id);
                }
            }
            if (!joined.isEmpty()) tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, g.info.getOwner(), joined, null);
        }
    }

    /** The IM ids of the group's members as the store holds them, the owner first. */
    public static List<String> groupMembers(String groupID) {
        synchronized (LOCK) {
            return new ArrayList<>(requireGroup(groupID).members.keySet());
        }
    }

    /** The group's owner as the store holds it. */
    public static String groupOwner(String groupID) {
        synchronized (LOCK) {
            return requireGroup(groupID).info.getOwner();
        }
    }

    /** Makes a member the owner as the app's backend does; the group gets an owner-change tip. */
    public static void transferGroupOwner(String groupID, String newOwnerID) {
        synchronized (LOCK) {
            Group g = requireGroup(groupID);
            if (!g.members.containsKey(newOwnerID)) throw new IllegalArgumentException("not a member: " + newOwnerID);
            String old = g.info.getOwner();
            V2TIMGroupMemberFullInfo oldOwner = g.members.get(old);
            if (oldOwner != null) oldOwner.setRole(V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
            g.members.get(newOwnerID).setRole(V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER);
            g.info.setOwner(newOwnerID);
            tips(g, V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE, old, Collections.emptyList(),
                    Collections.singletonList(change(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER, newOwnerID)));
        }
    }

    /**
     * Another user sends a custom message (customData is the element's content, UTF-8) to
     * "c2c_&lt;toUserID&gt;" or "group_&lt;groupID&gt;"; returns the message id.
     */
    public static String send(String fromUserID, String conversationID, String customData) {
        synchronized (LOCK) {
            ensureUser(fromUserID);
            String to = null, groupID = null;
            if (conversationID.startsWith("c2c_")) {
                to = conversationID.substring(4);
            } else if (conversationID.startsWith("group_")) {
                groupID = conversationID.substring(6);
                if (access(groupID, fromUserID) != 0) throw new IllegalArgumentException(fromUserID + " can't send to " + groupID);
            } else {
                throw new IllegalArgumentException("conversation id: " + conversationID);
            }
            V2TIMMessage m = V2TIMManager.getMessageManager().createCustomMessage(customData.getBytes(StandardCharsets.UTF_8));
            m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            stamp(m, fromUserID, to, groupID);
            m.self = true;
            deliver(fromUserID, m, false);
            fanOut(m, to);
            return m.msgID;
        }
    }

    /** readerUserID reads their chat with peerUserID: its unread count clears and peerUserID gets a receipt. */
    public static void readC2C(String readerUserID, String peerUserID) {
        synchronized (LOCK) {
            markC2CRead(readerUserID, peerUserID);
        }
    }

    /** readerUserID reads the group's chat: its unread count clears and its messages so far are read by them. */
    public static void readGroup(String readerUserID, String groupID) {
        synchronized (LOCK) {
            markGroupRead(readerUserID, groupID);
        }
    }

    /** The sender revokes a message: every copy is marked revoked and the logged-in user is told. */
    public static void revoke(String msgID) {
        synchronized (LOCK) {
            revokeEverywhere(msgID, null);
        }
    }

    /** The service logs the user out because the account logged in elsewhere. */
    public static void kickOffline() {
        synchronized (LOCK) {
            loginUser = null;
            for (V2TIMSDKListener l : V2TIMManager.getInstance().sdkListeners) post(l::onKickedOffline);
        }
    }

    /** The service logs the user out because the login signature expired. */
    public static void expireUserSig() {
        synchronized (LOCK) {
            loginUser = null;
            for (V2TIMSDKListener l : V2TIMManager.getInstance().sdkListeners) post(l::onUserSigExpired);
        }
    }

    /** The messages of a conversation in a user's store, oldest first (for checks in tests). */
    public static List<V2TIMMessage> messages(String userID, String conversationID) {
        synchronized (LOCK) {
            List<V2TIMMessage> out = new ArrayList<>();
            Box b = boxes.get(userID);
            if (b != null) {
                for (V2TIMMessage m : b.messages.values()) if (conversationID.equals(convID(m))) out.add(m);
            }
            out.sort((a, c) -> Long.compare(a.seq, c.seq));
            return out;
        }
    }

    // ---- answers on the main thread --------------------------------------------------------------

    static void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }

    static void ok(V2TIMCallback cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static <T> void ok(V2TIMValueCallback<T> cb, T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    static void fail(V2TIMCallback cb, int code) {
        if (cb != null) post(() -> cb.onError(code, describe(code)));
    }

    static void fail(V2TIMValueCallback<?> cb, int code) {
        if (cb != null) post(() -> cb.onError(code, describe(code)));
    }

    static String describe(int code) {
        switch (code) {
            case ERR_SDK_NOT_INITIALIZED: return "sdk not initialized";
            case ERR_SDK_NOT_LOGGED_IN: return "not logged in";
            case ERR_INVALID_PARAMETERS: return "invalid parameters";
            case ERR_NO_PERMISSION: return "no permission / not a group member";
            case ERR_OWNER_CANNOT_QUIT: return "the owner can't quit the group";
            case ERR_GROUP_NOT_FOUND: return "group does not exist or was dismissed";
            default: return "error " + code;
        }
    }

    // ---- the store -------------------------------------------------------------------------------

    static V2TIMUserFullInfo ensureUser(String userID) {
        return users.computeIfAbsent(userID, id -> {
            V2TIMUserFullInfo u = new V2TIMUserFullInfo();
            u.setUserID(id);
            return u;
        });
    }

    /** A copy of a known user's profile, or null. */
    static V2TIMUserFullInfo user(String userID) {
        V2TIMUserFullInfo s = users.get(userID);
        if (s == null) return null;
        V2TIMUserFullInfo u = new V2TIMUserFullInfo();
        u.setUserID(s.getUserID());
        u.setNickname(s.getNickName());
        u.setFaceUrl(s.getFaceUrl());
        u.setCustomInfo(new HashMap<>(s.getCustomInfo()));
        return u;
    }

    static Box box(String userID) {
        return boxes.computeIfAbsent(userID, k -> new Box());
    }

    /** A group that exists and is not dismissed, or null. */
    static Group group(String groupID) {
        Group g = groupID == null ? null : groups.get(groupID);
        return g == null || g.dismissed ? null : g;
    }

    private static Group requireGroup(String groupID) {
        Group g = group(groupID);
        if (g == null) throw new IllegalArgumentException("no group " + groupID);
        return g;
    }

    /** 0 when userID is a member of the group, else the SDK's error code. */
    static int access(String groupID, String userID) {
        Group g = group(groupID);
        if (g == null) return ERR_GROUP_NOT_FOUND;
        return g.members.containsKey(userID) ? 0 : ERR_NO_PERMISSION;
    }

    static int role(Group g, String userID) {
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        return m == null ? 0 : m.getRole();
    }

    private static void putMember(Group g, String userID, int role) {
        ensureUser(userID);
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.setUserID(userID);
        m.setRole(role);
        g.members.put(userID, m);
    }

    /** A member as callers see it: card and role from the group, nick and face from the profile. */
    static V2TIMGroupMemberFullInfo member(Group g, String userID) {
        V2TIMGroupMemberFullInfo stored = g.members.get(userID);
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.setUserID(userID);
        V2TIMUserFullInfo u = users.get(userID);
        if (u != null) {
            m.setNickName(u.getNickName());
            m.setFaceUrl(u.getFaceUrl());
        }
        if (stored != null) {
            m.setNameCard(stored.getNameCard());
            m.setRole(stored.getRole());
        }
        return m;
    }

    static V2TIMGroupInfo info(Group g) {
        V2TIMGroupInfo s = g.info, i = new V2TIMGroupInfo();
        i.setGroupID(s.getGroupID());
        i.setGroupName(s.getGroupName());
        i.setFaceUrl(s.getFaceUrl());
        i.setIntroduction(s.getIntroduction());
        i.setNotification(s.getNotification());
        i.setOwner(s.getOwner());
        i.setCreateTime(s.getCreateTime());
        i.setMemberCount(g.members.size());
        i.setCustomInfo(new HashMap<>(s.getCustomInfo()));
        return i;
    }

    static V2TIMGroupChangeInfo change(int type, String value) {
        V2TIMGroupChangeInfo c = new V2TIMGroupChangeInfo();
        c.setType(type);
        c.setValue(value);
        return c;
    }

    static String convID(V2TIMMessage m) {
        return m.groupID != null ? "group_" + m.groupID : "c2c_" + m.userID;
    }

    /** Sets who sent a message, where to, when, its seq and the sender's names as the service does. */
    static void stamp(V2TIMMessage m, String sender, String userID, String groupID) {
        m.sender = sender;
        m.self = sender.equals(loginUser);
        m.groupID = groupID;
        m.userID = groupID == null ? userID : null;
        m.timestamp = System.currentTimeMillis() / 1000;
        m.seq = ++lastSeq;
        V2TIMUserFullInfo u = users.get(sender);
        m.nickName = u == null ? null : u.getNickName();
        m.faceUrl = u == null ? null : u.getFaceUrl();
        Group g = group(groupID);
        V2TIMGroupMemberFullInfo card = g == null ? null : g.members.get(sender);
        m.nameCard = card == null ? null : card.getNameCard();
    }

    /** Hands copies of a sent message to the other side: the c2c peer, or every other group member. */
    static void fanOut(V2TIMMessage m, String toUserID) {
        if (m.groupID == null) {
            if (!toUserID.equals(m.sender)) deliver(toUserID, m.copyFor(toUserID, m.sender), true);
            return;
        }
        for (String member : new ArrayList<>(groups.get(m.groupID).members.keySet())) {
            if (!member.equals(m.sender)) deliver(member, m.copyFor(member, null), true);
        }
    }

    /** A group tip (join, quit, kick, profile change) given to every current member. */
    static void tips(Group g, int type, String opUserID, List<String> memberIDs, List<V2TIMGroupChangeInfo> changes) {
        V2TIMGroupTipsElem t = new V2TIMGroupTipsElem();
        t.setGroupID(g.info.getGroupID());
        t.setType(type);
        t.setOpMember(member(g, opUserID));
        List<V2TIMGroupMemberInfo> list = new ArrayList<>();
        for (String id : memberIDs) list.add(member(g, id));
        t.setMemberList(list);
        if (changes != null) t.setGroupChangeInfoList(changes);
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS;
        m.groupTipsElem = t;
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        stamp(m, opUserID, null, g.info.getGroupID());
        for (String member : new ArrayList<>(g.members.keySet())) deliver(member, m.copyFor(member, null), true);
    }

    /**
     * Puts a message into a user's store and its conversation. For the logged-in user a received
     * message goes to onRecvNewMessage and the conversation to onNewConversation/onConversationChanged;
     * for anyone else the conversation is told at their next login.
     */
    static void deliver(String userID, V2TIMMessage m, boolean received) {
        Box b = box(userID);
        b.messages.put(m.msgID, m);
        String id = convID(m);
        V2TIMConversation c = b.conversations.get(id);
        boolean isNew = c == null;
        if (isNew) {
            c = new V2TIMConversation();
            c.conversationID = id;
            c.userID = m.userID;
            c.groupID = m.groupID;
            c.type = m.groupID != null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
            b.conversations.put(id, c);
        }
        if (c.lastMessage == null || c.lastMessage.seq <= m.seq) c.lastMessage = m;
        if (received && !m.self && m.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) c.unreadCount++;
        if (!userID.equals(loginUser)) {
            b.pending.merge(id, isNew, Boolean::logicalOr);
            return;
        }
        if (received) {
            for (V2TIMAdvancedMsgListener l : V2TIMManager.getMessageManager().listeners) post(() -> l.onRecvNewMessage(m));
        }
        tell(c, isNew);
    }

    /** Tells the conversation listeners about one of the logged-in user's conversations. */
    static void tell(V2TIMConversation c, boolean isNew) {
        List<V2TIMConversation> one = Collections.singletonList(snapshot(c));
        for (V2TIMConversationListener l : V2TIMManager.getConversationManager().listeners) {
            post(() -> {
                if (isNew) l.onNewConversation(one);
                else l.onConversationChanged(one);
            });
        }
    }

    /** A conversation as callers see it now: its name and face from the peer's profile or the group. */
    static V2TIMConversation snapshot(V2TIMConversation c) {
        V2TIMConversation s = new V2TIMConversation();
        s.conversationID = c.conversationID;
        s.type = c.type;
        s.userID = c.userID;
        s.groupID = c.groupID;
        s.unreadCount = c.unreadCount;
        s.lastMessage = c.lastMessage;
        if (c.groupID != null) {
            Group g = groups.get(c.groupID);
            if (g != null) {
                s.showName = g.info.getGroupName();
                s.faceUrl = g.info.getFaceUrl();
                Integer opt = g.recvOpt.get(loginUser);
                s.recvOpt = opt == null ? 0 : opt;
            }
        } else {
            V2TIMUserFullInfo u = users.get(c.userID);
            String nick = u == null ? null : u.getNickName();
            s.showName = nick == null || nick.isEmpty() ? c.userID : nick;
            s.faceUrl = u == null ? null : u.getFaceUrl();
        }
        if (s.showName == null) s.showName = c.groupID;
        return s;
    }

    /** Points a conversation at its newest remaining message after one left it. */
    static void refreshLast(Box b, String convID) {
        V2TIMConversation c = b.conversations.get(convID);
        if (c == null) return;
        c.lastMessage = null;
        for (V2TIMMessage m : b.messages.values()) {
            if (convID.equals(convID(m)) && (c.lastMessage == null || c.lastMessage.seq <= m.seq)) c.lastMessage = m;
        }
    }

    /** The reader's chat with the peer is read; the peer's own messages in it become peer-read. */
    static void markC2CRead(String reader, String peer) {
        V2TIMConversation c = box(reader).conversations.get("c2c_" + peer);
        if (c != null && c.unreadCount > 0) {
            c.unreadCount = 0;
            if (reader.equals(loginUser)) tell(c, false);
        }
        Box pb = boxes.get(peer);
        if (pb == null) return;
        for (V2TIMMessage m : pb.messages.values()) {
            if (m.groupID == null && reader.equals(m.userID) && peer.equals(m.sender)) m.peerRead = true;
        }
        if (peer.equals(loginUser)) {
            V2TIMMessageReceipt r = new V2TIMMessageReceipt();
            r.setUserID(reader);
            r.setTimestamp(System.currentTimeMillis() / 1000);
            List<V2TIMMessageReceipt> list = Collections.singletonList(r);
            for (V2TIMAdvancedMsgListener l : V2TIMManager.getMessageManager().listeners) post(() -> l.onRecvC2CReadReceipt(list));
        }
    }

    /** The reader's group chat is read; the others' messages in the reader's store become read by the reader. */
    static void markGroupRead(String reader, String groupID) {
        V2TIMConversation c = box(reader).conversations.get("group_" + groupID);
        if (c != null && c.unreadCount > 0) {
            c.unreadCount = 0;
            if (reader.equals(loginUser)) tell(c, false);
        }
        for (V2TIMMessage m : box(reader).messages.values()) {
            if (groupID.equals(m.groupID) && !reader.equals(m.sender)) groupReaders.computeIfAbsent(m.msgID, k -> new HashSet<>()).add(reader);
        }
    }

    /** Marks every copy of a message revoked; the logged-in user is told unless they revoked it. */
    static void revokeEverywhere(String msgID, String revoker) {
        for (Map.Entry<String, Box> e : boxes.entrySet()) {
            V2TIMMessage m = e.getValue().messages.get(msgID);
            if (m == null) continue;
            m.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
            if (!e.getKey().equals(loginUser)) continue;
            if (!e.getKey().equals(revoker)) {
                for (V2TIMAdvancedMsgListener l : V2TIMManager.getMessageManager().listeners) post(() -> l.onRecvMessageRevoked(msgID));
            }
            V2TIMConversation c = e.getValue().conversations.get(convID(m));
            if (c != null) tell(c, false);
        }
    }

    /** At login: the sync events, and the conversations that came or changed while logged out. */
    static void syncAfterLogin(String userID) {
        Box b = box(userID);
        List<V2TIMConversation> added = new ArrayList<>(), changed = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : b.pending.entrySet()) {
            V2TIMConversation c = b.conversations.get(e.getKey());
            if (c != null) (e.getValue() ? added : changed).add(snapshot(c));
        }
        b.pending.clear();
        for (V2TIMConversationListener l : V2TIMManager.getConversationManager().listeners) {
            post(() -> {
                l.onSyncServerStart();
                if (!added.isEmpty()) l.onNewConversation(added);
                if (!changed.isEmpty()) l.onConversationChanged(changed);
                l.onSyncServerFinish();
            });
        }
    }
}
