// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// A message: made by createCustomMessage (or as a group tip by the store); its id, sender, place,
// time, seq and status are set by the store. Each user's store holds its own copy of a sent message.
package com.tencent.imsdk.v2;

import java.util.UUID;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    public static final int V2TIM_GROUP_MESSAGE_READ_MEMBERS_FILTER_READ = 0;
    public static final int V2TIM_GROUP_MESSAGE_READ_MEMBERS_FILTER_UNREAD = 1;

    String msgID = UUID.randomUUID().toString();
    long timestamp = System.currentTimeMillis() / 1000;
    String sender;
    String nickName;
    String faceUrl;
    String nameCard;
    String userID;
    String groupID;
    boolean self;
    int status = V2TIM_MSG_STATUS_SENDING;
    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMCustomElem customElem;
    V2TIMGroupTipsElem groupTipsElem;
    String localCustomData;
    String cloudCustomData;
    boolean peerRead;
    long seq;
    long random = (long) (Math.random() * Integer.MAX_VALUE);
    V2TIMOfflinePushInfo offlinePushInfo;

    public String getMsgID() { return msgID; }
    public long getTimestamp() { return timestamp; }
    public String getSender() { return sender; }
    public String getNickName() { return nickName; }
    public String getFaceUrl() { return faceUrl; }
    public String getNameCard() { return nameCard; }
    public String getUserID() { return userID; }
    public String getGroupID() { return groupID; }
    public boolean isSelf() { return self; }
    public int getStatus() { return status; }
    public int getElemType() { return elemType; }
    public V2TIMCustomElem getCustomElem() { return customElem; }
    public V2TIMGroupTipsElem getGroupTipsElem() { return groupTipsElem; }
    public String getLocalCustomData() { return localCustomData; }
    public void setLocalCustomData(String data) { localCustomData = data; }
    public String getCloudCustomData() { return cloudCustomData; }
    public void setCloudCustomData(String data) { cloudCustomData = data; }
    public boolean isPeerRead() { return peerRead; }
    public long getSeq() { return seq; }
    public long getRandom() { return random; }
    public V2TIMOfflinePushInfo getOfflinePushInfo() { return offlinePushInfo; }

    /** The copy of this message that another user's store keeps (same id, seq, time and content). */
    V2TIMMessage copyFor(String viewer, String peerUserID) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = msgID; m.timestamp = timestamp; m.sender = sender; m.nickName = nickName;
        m.faceUrl = faceUrl; m.nameCard = nameCard; m.groupID = groupID;
        m.userID = groupID == null ? peerUserID : null;
        m.self = viewer.equals(sender);
        m.status = status; m.elemType = elemType; m.customElem = customElem; m.groupTipsElem = groupTipsElem;
        m.cloudCustomData = cloudCustomData; m.seq = seq; m.random = random; m.offlinePushInfo = offlinePushInfo;
        return m;
    }
}
