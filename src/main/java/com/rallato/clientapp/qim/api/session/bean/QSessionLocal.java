package com.rallato.clientapp.qim.api.session.bean;

/**
 * The per-account local state of a session (table QSESSION_LOCAL, see QSessionLocalDao): pin
 * order, mute, the send time up to which messages were cleared, the last read message reported
 * and the ids of unread messages that @ the user.
 */
public class QSessionLocal {
    private String sessionId;
    private int conversation;
    /** 0 when not pinned; otherwise the pin time, a later pin sorting first. */
    private long topNum;
    private boolean muteNotify;
    private long clearedLastMsgSendTime;
    private String localMaxReportReadMessageIdInfo;
    /** The @-me message ids joined by ",". */
    private String atMeMessageIdLongs;

    public QSessionLocal(String sessionId, int conversation, long topNum, boolean muteNotify,
                         long clearedLastMsgSendTime, String localMaxReportReadMessageIdInfo,
                         String atMeMessageIdLongs) {
        this.sessionId = sessionId;
        this.conversation = conversation;
        this.topNum = topNum;
        this.muteNotify = muteNotify;
        this.clearedLastMsgSendTime = clearedLastMsgSendTime;
        this.localMaxReportReadMessageIdInfo = localMaxReportReadMessageIdInfo;
        this.atMeMessageIdLongs = atMeMessageIdLongs;
    }

    public QSessionLocal() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getConversation() {
        return conversation;
    }

    public void setConversation(int conversation) {
        this.conversation = conversation;
    }

    public long getTopNum() {
        return topNum;
    }

    public void setTopNum(long topNum) {
        this.topNum = topNum;
    }

    public boolean getMuteNotify() {
        return muteNotify;
    }

    public void setMuteNotify(boolean muteNotify) {
        this.muteNotify = muteNotify;
    }

    public long getClearedLastMsgSendTime() {
        return clearedLastMsgSendTime;
    }

    public void setClearedLastMsgSendTime(long clearedLastMsgSendTime) {
        this.clearedLastMsgSendTime = clearedLastMsgSendTime;
    }

    public String getLocalMaxReportReadMessageIdInfo() {
        return localMaxReportReadMessageIdInfo;
    }

    public void setLocalMaxReportReadMessageIdInfo(String localMaxReportReadMessageIdInfo) {
        this.localMaxReportReadMessageIdInfo = localMaxReportReadMessageIdInfo;
    }

    public String getAtMeMessageIdLongs() {
        return atMeMessageIdLongs;
    }

    public void setAtMeMessageIdLongs(String atMeMessageIdLongs) {
        this.atMeMessageIdLongs = atMeMessageIdLongs;
    }
}
