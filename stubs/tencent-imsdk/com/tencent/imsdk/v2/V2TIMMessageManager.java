// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// Messages of the logged-in user: custom messages are made, sent (stored with id, seq and time, marked
// SEND_SUCC, and handed to the c2c peer or every other group member, whose listeners hear
// onRecvNewMessage when they are the one logged in), inserted locally, found, deleted, revoked (own
// messages, or any by a group owner/admin), cleared per c2c peer or group, read page by page (LOCAL and CLOUD kinds read the same
// store; CLOUD kinds of a group also check membership) and marked read (which sends the c2c read
// receipt, and makes the group's messages read by the reader); a group message's readers and
// non-readers (its other members now) are listed page by page. Every answer comes on the main thread.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        m.customElem = new V2TIMCustomElem();
        m.customElem.setData(data);
        m.self = true;
        synchronized (V2TIMStandIn.LOCK) {
            m.sender = V2TIMStandIn.loginUser;
        }
        return m;
    }

    /** Sends to receiver (c2c) or groupID; priority and onlineUserOnly make no difference here. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            int error = 0;
            if (me == null) error = V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN;
            else if (message == null || (isEmpty(receiver) && isEmpty(groupID))) error = V2TIMStandIn.ERR_INVALID_PARAMETERS;
            else if (!isEmpty(groupID)) error = V2TIMStandIn.access(groupID, me);
            if (error != 0) {
                if (message != null) message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                V2TIMStandIn.fail(callback, error);
                return message == null ? null : message.msgID;
            }
            message.offlinePushInfo = offlinePushInfo;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            V2TIMStandIn.stamp(message, me, receiver, isEmpty(groupID) ? null : groupID);
            V2TIMStandIn.deliver(me, message, false);
            V2TIMStandIn.fanOut(message, receiver);
            if (callback != null) V2TIMStandIn.post(() -> callback.onProgress(100));
            V2TIMStandIn.ok(callback, message);
            return message.msgID;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void insert(V2TIMMessage message, String userID, String groupID, String sender, V2TIMValueCallback<V2TIMMessage> cb) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            if (message == null || isEmpty(sender) || (isEmpty(userID) && isEmpty(groupID))) {
                V2TIMStandIn.fail(cb, V2TIMStandIn.ERR_INVALID_PARAMETERS);
                return;
            }
            V2TIMStandIn.stamp(message, sender, userID, groupID);
            message.self = sender.equals(me);
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
            V2TIMStandIn.deliver(me, message, false);
            V2TIMStandIn.ok(cb, message);
        }
    }

    public void insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender,
                                               V2TIMValueCallback<V2TIMMessage> callback) {
        insert(message, userID, null, sender, callback);
    }

    public void insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        insert(message, null, groupID, sender, callback);
    }

    /** The ones of those ids that the logged-in user's store holds. */
    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            List<V2TIMMessage> found = new ArrayList<>();
            if (messageIDList != null) {
                for (String id : messageIDList) {
                    V2TIMMessage m = V2TIMStandIn.box(me).messages.get(id);
                    if (m != null) found.add(m);
                }
            }
            V2TIMStandIn.ok(callback, found);
        }
    }

    /** Removes the message from this user's store only (status HAS_DELETED); the others keep theirs. */
    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            if (message == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_INVALID_PARAMETERS); return; }
            V2TIMStandIn.Box b = V2TIMStandIn.box(me);
            V2TIMMessage stored = b.messages.remove(message.msgID);
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
            if (stored != null) {
                stored.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
                String convID = V2TIMStandIn.convID(stored);
                V2TIMStandIn.refreshLast(b, convID);
                V2TIMConversation c = b.conversations.get(convID);
                if (c != null) V2TIMStandIn.tell(c, false);
            }
            V2TIMStandIn.ok(callback);
        }
    }

    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            V2TIMMessage stored = message == null ? null : V2TIMStandIn.box(me).messages.get(message.msgID);
            if (stored == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_INVALID_PARAMETERS); return; }
            if (!me.equals(stored.sender)) {
                V2TIMStandIn.Group g = V2TIMStandIn.group(stored.groupID);
                if (g == null || V2TIMStandIn.role(g, me) < V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {
                    V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_NO_PERMISSION);
                    return;
                }
            }
            V2TIMStandIn.revokeEverywhere(stored.msgID, me);
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
            V2TIMStandIn.ok(callback);
        }
    }

    /** The logged-in user's receive option for a group (0 receive and notify, 1 don't receive, 2 receive quietly). */
    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            int error = V2TIMStandIn.access(groupID, me);
            if (error != 0) { V2TIMStandIn.fail(callback, error); return; }
            V2TIMStandIn.groups.get(groupID).recvOpt.put(me, opt);
            V2TIMConversation c = V2TIMStandIn.box(me).conversations.get("group_" + groupID);
            if (c != null) V2TIMStandIn.tell(c, false);
            V2TIMStandIn.ok(callback);
        }
    }

    /** Removes the logged-in user's stored messages with the c2c peer. */
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            V2TIMStandIn.box(me).messages.values().removeIf(m -> m.groupID == null && userID != null && userID.equals(m.userID));
            V2TIMStandIn.ok(callback);
        }
    }

    /** Removes the logged-in user's stored messages of the group. */
    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            V2TIMStandIn.box(me).messages.values().removeIf(m -> groupID != null && groupID.equals(m.groupID));
            V2TIMStandIn.ok(callback);
        }
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            V2TIMStandIn.markC2CRead(me, userID);
            V2TIMStandIn.ok(callback);
        }
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            V2TIMStandIn.markGroupRead(me, groupID);
            V2TIMStandIn.ok(callback);
        }
    }

    /**
     * The group message's other members who read it (filter READ) or not (UNREAD), in member order,
     * count of them from nextSeq (an index here) on.
     */
    public void getGroupMessageReadMemberList(V2TIMMessage message, int filter, long nextSeq, int count,
                                              V2TIMValueCallback<V2TIMGroupMessageReadMemberList> callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            V2TIMMessage stored = message == null ? null : V2TIMStandIn.box(me).messages.get(message.msgID);
            if (stored == null || stored.groupID == null || count <= 0) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_INVALID_PARAMETERS); return; }
            int error = V2TIMStandIn.access(stored.groupID, me);
            if (error != 0) { V2TIMStandIn.fail(callback, error); return; }
            V2TIMStandIn.Group g = V2TIMStandIn.group(stored.groupID);
            java.util.Set<String> readers = V2TIMStandIn.groupReaders.getOrDefault(stored.msgID, java.util.Collections.emptySet());
            List<String> ids = new ArrayList<>();
            for (String id : g.members.keySet()) {
                if (!id.equals(stored.sender) && readers.contains(id) == (filter == V2TIMMessage.V2TIM_GROUP_MESSAGE_READ_MEMBERS_FILTER_READ)) ids.add(id);
            }
            V2TIMGroupMessageReadMemberList page = new V2TIMGroupMessageReadMemberList();
            int from = (int) Math.min(Math.max(nextSeq, 0), ids.size()), to = Math.min(from + count, ids.size());
            for (String id : ids.subList(from, to)) page.memberInfoList.add(V2TIMStandIn.member(g, id));
            page.nextSeq = to;
            page.finished = to >= ids.size();
            V2TIMStandIn.ok(callback, page);
        }
    }

    /**
     * OLDER kinds give the messages before lastMsg (or the newest), newest first; NEWER kinds the ones
     * after it, oldest first; at most count of them.
     */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        synchronized (V2TIMStandIn.LOCK) {
            String me = V2TIMStandIn.loginUser;
            if (me == null) { V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_SDK_NOT_LOGGED_IN); return; }
            int type = option.getGetType();
            String groupID = option.getGroupID();
            boolean cloud = type == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
                    || type == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG;
            if (isEmpty(groupID) && isEmpty(option.getUserID())) {
                V2TIMStandIn.fail(callback, V2TIMStandIn.ERR_INVALID_PARAMETERS);
                return;
            }
            if (cloud && !isEmpty(groupID)) {
                int error = V2TIMStandIn.access(groupID, me);
                if (error != 0) { V2TIMStandIn.fail(callback, error); return; }
            }
            boolean older = type == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
                    || type == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG;
            String convID = !isEmpty(groupID) ? "group_" + groupID : "c2c_" + option.getUserID();
            List<V2TIMMessage> chat = new ArrayList<>();
            for (V2TIMMessage m : V2TIMStandIn.box(me).messages.values()) {
                if (convID.equals(V2TIMStandIn.convID(m))) chat.add(m);
            }
            chat.sort(older ? (a, b) -> Long.compare(b.seq, a.seq) : (a, b) -> Long.compare(a.seq, b.seq));
            V2TIMMessage last = option.getLastMsg();
            List<V2TIMMessage> out = new ArrayList<>();
            for (V2TIMMessage m : chat) {
                if (last != null && (older ? m.seq >= last.seq : m.seq <= last.seq)) continue;
                if (option.getCount() > 0 && out.size() >= option.getCount()) break;
                out.add(m);
            }
            V2TIMStandIn.ok(callback, out);
        }
    }
}
