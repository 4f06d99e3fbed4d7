/*
 * Wraps one SDK conversation and merges it with the cached group info and a lazily loaded
 * QSessionLocal row. Name, icon, company and member count prefer the group info, then user info
 * for single chats, then the SDK's own values. Local state is read from the table on first use,
 * falling back to defaults. Each setter changes it and writes the whole row back. The last message
 * is built lazily and cached until the conversation is replaced or the clear time changes.
 * Sending, deleting and paging go to the shared message center with this conversation's id part.
 * Instances sort pinned first and are equal by session id.
 */
package com.rallato.clientapp.qim.api.session.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.common.bean.QPermission;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;
import com.rallato.clientapp.qim.api.msg.bean.CustomMsgEvent;
import com.rallato.clientapp.qim.api.face.bean.QFaceInfo;
import com.rallato.clientapp.qim.api.msg.MsgRepository;
import com.rallato.clientapp.qim.api.msg.bean.MsgPage;
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper;
import com.rallato.clientapp.qim.api.msg.common.MsgContentType;
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo;
import com.rallato.clientapp.qim.db.gen.QSessionLocalDao;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.QimSdk;
import app.database.QGreenDaoHelper;
import app.userinfo.TimUserInfo;
import bean.SessionItem;
import bean.SessionType;
import group.GroupInternalType;
import io.reactivex.Observable;

/**
 * One conversation of the IM account: the SDK conversation (name, face, unread count, last
 * message, receive option), the group info of a group conversation and the local state kept in
 * QSESSION_LOCAL (pin, mute, @-me ids, last reported read message). Drafts live in memory.
 */
public class QSessionInfo implements Comparable<QSessionInfo> {

    /**
     * Replaced by updateConversation; every SDK-backed getter reads the current one.
     */
    @NonNull
    private V2TIMConversation timConversation;
    /**
     * Built once in the constructor; updateConversation does not rebuild it, so it keeps the id
     * and type of the first conversation.
     */
    @NonNull
    private final QSessionIdPart sessionIdPart;
    /**
     * Cache of the last visible message; while it is null, getLastMsgInfo checks the SDK again on
     * every call.
     */
    @Nullable
    private QMsgInfo lastMsgInfo;
    /**
     * Null until getLocal first loads or creates the row.
     */
    @Nullable
    private QSessionLocal local;
    @NonNull
    private String draft = "";
    /**
     * Starts from QPermission.allAllowPermission() and the reference is never replaced.
     */
    @NonNull
    private final QPermission hookPermission = QPermission.allAllowPermission();

    public QSessionInfo(@NonNull V2TIMConversation timConversation) {
        this.timConversation = timConversation;
        String sessionId = timConversation.getConversationID();
        // The session type depends on both the id and the SDK type, so the same SDK type can map
        // to different kinds for different ids.
        this.sessionIdPart = QSessionIdPart.create(sessionId,
                SessionType.valueOfByTIMConversationType(sessionId, timConversation.getType()));
    }

    /** Takes the newer SDK state of the same conversation, keeping the local state and draft. */
    public void updateConversation(@NonNull V2TIMConversation conversation) {
        this.timConversation = conversation;
        // Dropping the cache makes the next getLastMsgInfo build it from the new conversation's
        // last message.
        this.lastMsgInfo = null;
    }

    @NonNull
    public V2TIMConversation getTimConversation() {
        return timConversation;
    }

    @NonNull
    public String getSessionId() {
        return sessionIdPart.sessionId;
    }

    @NonNull
    public String getRealId() {
        return sessionIdPart.realId;
    }

    @NonNull
    public QSessionIdPart getSessionIdPart() {
        return sessionIdPart;
    }

    @NonNull
    public SessionType getConversationTypeEnum() {
        return sessionIdPart.conversationType;
    }

    public boolean isSingle() {
        return getConversationTypeEnum().isSingleSession();
    }

    public boolean isGroup() {
        return getConversationTypeEnum().isGroupSession();
    }

    public boolean isUserSession() {
        return getConversationTypeEnum().isUserSession();
    }

    public boolean isAsst() {
        return getConversationTypeEnum().isAsstSession();
    }

    public boolean isFileAsst() {
        return getConversationTypeEnum() == SessionType.FILE;
    }

    public boolean isGotoAsst() {
        return getConversationTypeEnum() == SessionType.GotoAsst;
    }

    public boolean isEmailAsst() {
        return getConversationTypeEnum() == SessionType.MailAsst;
    }

    public boolean isOrderAsstSession() {
        return getConversationTypeEnum().isOrderAsstSession();
    }

    public boolean isCompanyAsstSession() {
        return getConversationTypeEnum().isCompanyAsstSession();
    }

    public boolean isSysAsstSession() {
        return getConversationTypeEnum().isSysAsstSession();
    }

    public boolean isShowAbleSession() {
        return getConversationTypeEnum().isShowAbleSession(getSessionId());
    }

    /** Single chats, and groups of the staff kind, are talked to as one person. */
    public boolean isSingleAbleSession() {
        // A group counts only once its info is cached; before that this returns false.
        if (isGroup()) {
            QGroupInfo groupInfo = getGroupInfo();
            return groupInfo != null && groupInfo.isSingleAbleSession();
        }
        return isSingle() || isFileAsst();
    }

    /** The cached group info of a group conversation; null for other kinds or before it loads. */
    @Nullable
    public QGroupInfo getGroupInfo() {
        if (!isGroup()) {
            return null;
        }
        return QimSdk.chatRecordManager.getCachedGroupInfo(getRealId());
    }

    @NonNull
    public String getSessionName() {
        // Name order: the group name if it is non-empty, then the user's display name for single
        // chats, then the SDK show name, then the real id. A single chat with no user info and an
        // empty show name therefore shows its real id.
        QGroupInfo groupInfo = getGroupInfo();
        if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getName())) {
            return groupInfo.getName();
        }
        if (isSingle()) {
            TimUserInfo userInfo = QimSdk.historyManager.getUserInfo(getRealId(), "", false);
            if (userInfo != null) {
                return SessionItem.buildDisplayName(userInfo);
            }
        }
        String showName = timConversation.getShowName();
        return TextUtils.isEmpty(showName) ? getRealId() : showName;
    }

    @NonNull
    public String getIcon() {
        QGroupInfo groupInfo = getGroupInfo();
        if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getIcon())) {
            return groupInfo.getIcon();
        }
        // A null face url becomes an empty string so the @NonNull contract holds.
        String faceUrl = timConversation.getFaceUrl();
        return faceUrl == null ? "" : faceUrl;
    }

    @NonNull
    public String getCompanyId() {
        QGroupInfo groupInfo = getGroupInfo();
        return groupInfo != null ? groupInfo.getCompanyId() : "";
    }

    @NonNull
    public String getCompanyName() {
        QGroupInfo groupInfo = getGroupInfo();
        return groupInfo != null ? groupInfo.getCompanyName() : "";
    }

    public int getMemCount() {
        QGroupInfo groupInfo = getGroupInfo();
        return groupInfo != null ? groupInfo.getMemCount() : 0;
    }

    @NonNull
    public GroupInternalType getGroupInternalTypeEnum() {
        QGroupInfo groupInfo = getGroupInfo();
        // Falls back to Internal both for non-group conversations and for groups whose info is not
        // cached yet.
        return groupInfo != null ? groupInfo.getGroupInternalTypeEnum() : GroupInternalType.Internal;
    }

    @NonNull
    public QPermission getHookPermission() {
        return hookPermission;
    }

    /** The groups the IM files this conversation under; the chat title shows the first as its tag. */
    @NonNull
    public List<String> getHookTags() {
        return timConversation.getConversationGroupList();
    }

    public int getMsgUnreadCounts() {
        return timConversation.getUnreadCount();
    }

    /** The last message of the conversation, or null when it has none or it was cleared. */
    @Nullable
    public QMsgInfo getLastMsgInfo() {
        if (lastMsgInfo == null) {
            V2TIMMessage lastMessage = timConversation.getLastMessage();
            // The SDK timestamp is in seconds and the clear time in milliseconds, hence the
            // factor. Example: a message at 100 s is 100000 ms, and with a clear time of 100000 it
            // is not greater, so it is hidden and the cache stays null.
            if (lastMessage != null && lastMessage.getTimestamp() * 1000L > getLocal().getClearedLastMsgSendTime()) {
                lastMsgInfo = new QMsgInfo(lastMessage, sessionIdPart);
            }
        }
        return lastMsgInfo;
    }

    public void setLastMsgInfo(@Nullable QMsgInfo lastMsgInfo) {
        this.lastMsgInfo = lastMsgInfo;
    }

    /** Send time of the last message in milliseconds, 0 without one. */
    public long getLastMsgTime() {
        QMsgInfo msgInfo = getLastMsgInfo();
        // Conversations without a visible last message get 0, so compareTo places them after those
        // with one.
        return msgInfo == null ? 0 : msgInfo.getCreateTimeMillis();
    }

    // ---- local state ----

    @NonNull
    private synchronized QSessionLocal getLocal() {
        // Synchronized so two threads reaching an empty cache do not load or create two separate
        // objects.
        if (local == null) {
            QSessionLocal stored = null;
            try {
                // The row is keyed by the session id.
                stored = QGreenDaoHelper.getDaoSession().getQSessionLocalDao().load(getSessionId());
            } catch (Exception ignore) {
                // no database (e.g. before the IM account is set up): start from defaults
            }
            // A default row lives only in memory here; it reaches the table when a setter first
            // calls saveLocal.
            local = stored != null ? stored
                    : new QSessionLocal(getSessionId(), getConversationTypeEnum().type, 0, false, 0, null, null);
        }
        return local;
    }

    /**
     * Writes the whole row. A failure is swallowed, so the change then lives only in this
     * instance's memory.
     */
    private void saveLocal() {
        try {
            QSessionLocalDao dao = QGreenDaoHelper.getDaoSession().getQSessionLocalDao();
            dao.insertOrReplace(getLocal());
        } catch (Exception ignore) {
        }
    }

    public boolean isTop() {
        return getLocal().getTopNum() > 0;
    }

    public long getTopNum() {
        return getLocal().getTopNum();
    }

    public void setTop(boolean top) {
        // The pin time in milliseconds is stored, so a later pin sorts above an earlier one; 0
        // means not pinned.
        getLocal().setTopNum(top ? System.currentTimeMillis() : 0);
        saveLocal();
    }

    /** Muted locally, or a group whose messages are received without notice. */
    public boolean isMuteNotify() {
        // Either source mutes, so setMuteNotify(false) does not unmute a conversation whose SDK
        // receive option is non-zero.
        return getLocal().getMuteNotify() || timConversation.getRecvOpt() != 0;
    }

    public void setMuteNotify(boolean muteNotify) {
        getLocal().setMuteNotify(muteNotify);
        saveLocal();
    }

    /** Messages sent up to this time (ms) no longer show in the conversation. */
    public void setClearedLastMsgSendTime(long time) {
        getLocal().setClearedLastMsgSendTime(time);
        // Drops the cached last message so the next read applies the new clear time.
        lastMsgInfo = null;
        saveLocal();
    }

    public long getClearedLastMsgSendTime() {
        return getLocal().getClearedLastMsgSendTime();
    }

    @Nullable
    public String getLocalMaxReportReadMessageIdInfo() {
        return getLocal().getLocalMaxReportReadMessageIdInfo();
    }

    public void setLocalMaxReportReadMessageIdInfo(@Nullable String messageIdInfo) {
        getLocal().setLocalMaxReportReadMessageIdInfo(messageIdInfo);
        saveLocal();
    }

    @NonNull
    public synchronized List<String> getAtMeMessageIdLongs() {
        // The ids are kept as one comma-joined string in the local row.
        String joined = getLocal().getAtMeMessageIdLongs();
        if (TextUtils.isEmpty(joined)) {
            return new ArrayList<>();
        }
        // Copied into an ArrayList because Arrays.asList is fixed-size and the add and remove
        // methods change the list. Example: "a,b" gives [a, b].
        return new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    /**
     * Synchronized so the read, change and write of the joined string are not interleaved on one
     * instance; a duplicate id causes no write.
     */
    public synchronized void addAtMeMessageIdLong(@NonNull String messageId) {
        List<String> ids = getAtMeMessageIdLongs();
        if (!ids.contains(messageId)) {
            ids.add(messageId);
            getLocal().setAtMeMessageIdLongs(TextUtils.join(",", ids));
            saveLocal();
        }
    }

    public synchronized void removeAtMeMessageIdLong(@NonNull String messageId) {
        List<String> ids = getAtMeMessageIdLongs();
        // The row is rewritten only when the id was actually present.
        if (ids.remove(messageId)) {
            getLocal().setAtMeMessageIdLongs(TextUtils.join(",", ids));
            saveLocal();
        }
    }

    public synchronized void clearAtMeMessageIds() {
        // Null rather than an empty string; getAtMeMessageIdLongs treats both as no ids.
        getLocal().setAtMeMessageIdLongs(null);
        saveLocal();
    }

    public boolean hasAtMe() {
        return !getAtMeMessageIdLongs().isEmpty();
    }

    @NonNull
    public String getDraft() {
        return draft;
    }

    public void saveDraft(@Nullable String content) {
        // Null becomes an empty string; the draft is never written to the table.
        this.draft = content == null ? "" : content;
    }

    // ---- messages of this conversation ----

    public Observable<CustomMsgEvent> obMsgChange(@NonNull CustomMsgEvent.MsgEventType... types) {
        // Only events of this session id, filtered to the given types.
        return QimSdk.sessionCache.observeMsgChanges(getSessionId(), types);
    }

    public Observable<QMsgInfo> sendText(@NonNull String content, @Nullable QMsgContentCustomInfoWrapper customInfoWrapper) {
        return QimSdk.messageCenter.sendText(sessionIdPart, content, customInfoWrapper);
    }

    public Observable<QMsgInfo> sendFace2(@NonNull QFaceInfo faceInfo) {
        return QimSdk.messageCenter.sendFace2Message(sessionIdPart, faceInfo);
    }

    public Observable<QMsgInfo> sendImage(@NonNull String localPath, long originImgSize, boolean isOriginImg,
                                          int width, int height, @NonNull MsgContentType msgContentType) {
        return QimSdk.messageCenter.sendImageFile(sessionIdPart, localPath, originImgSize, isOriginImg, width, height, msgContentType);
    }

    public Observable<QMsgInfo> sendFile(@NonNull String filePath) {
        return QimSdk.messageCenter.sendFileMessage(sessionIdPart, filePath);
    }

    public Observable<QMsgInfo> sendVideo(@NonNull String filePath, int width, int height, long duration) {
        return QimSdk.messageCenter.sendVideo(sessionIdPart, filePath, width, height, duration);
    }

    public Observable<QMsgInfo> sendLocation(@NonNull String title, @Nullable String desc, double latitude, double longitude) {
        return QimSdk.messageCenter.sendLocation(sessionIdPart, title, desc, latitude, longitude);
    }

    public Observable<QMsgInfo> sendSound(@NonNull String filePath, long seconds) {
        return QimSdk.messageCenter.sendSound(sessionIdPart, filePath, seconds);
    }

    /** Recalls a message the user sent. */
    public Observable<Boolean> repealMsg(@NonNull QMessageIdInfo messageIdInfo) {
        return QimSdk.messageCenter.revokeMessage2(messageIdInfo);
    }

    public Observable<Boolean> delMsg(@NonNull QMessageIdInfo messageIdInfo) {
        return QimSdk.messageCenter.deleteMessage(messageIdInfo);
    }

    /** A page of messages next to the given one (before or after, by op). */
    public Observable<MsgPage> query7ReqMsgList(@NonNull QMessageIdInfo messageIdInfo, @NonNull MsgRepository.MsgQueryOp op) {
        return QimSdk.messageCenter.queryMsgList(messageIdInfo, op);
    }

    /** A page of the assistant's card messages (asked of the backend, which keeps them locally; the kept ones when offline). */
    public Observable<MsgPage> query7ReqSelfCustomMsgList(@NonNull QMessageIdInfo messageIdInfo, @NonNull MsgRepository.MsgQueryOp op) {
        return QimSdk.messageCenter.queryMsgListFromLocal(messageIdInfo, op, false);
    }

    /** The messages after the last one shown, up to the newest. */
    public Observable<MsgPage> reqMsgListAutoUntilLast() {
        return QimSdk.messageCenter.reqMsgListAutoUntilLast(true, sessionIdPart, 0);
    }

    /** Marks the conversation read; its last message is kept first as the read mark that the chat's unread divider starts after. */
    public Observable<Boolean> reportReadMsg() {
        // The read mark is stored before the report is sent, so it stays even if the report fails.
        // When the last message is cleared or absent, the previous mark is kept.
        QMsgInfo read = getLastMsgInfo();
        if (read != null) {
            setLocalMaxReportReadMessageIdInfo(read.getMessageIdString());
        }
        return QimSdk.sessionApi.reportReadMsg(sessionIdPart, false);
    }

    /** Pinned first (latest pin first), then by last message time, newest first. */
    @Override
    public int compareTo(@NonNull QSessionInfo o) {
        // The arguments are swapped to get descending order. Example: pin times 200 and 100 put
        // the 200 one first; when both are 0, the newer last message time decides.
        int byTop = Long.compare(o.getTopNum(), getTopNum());
        if (byTop != 0) {
            return byTop;
        }
        return Long.compare(o.getLastMsgTime(), getLastMsgTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QSessionInfo)) return false;
        // Only the session id counts, the same as hashCode.
        return getSessionId().equals(((QSessionInfo) o).getSessionId());
    }

    @Override
    public int hashCode() {
        return getSessionId().hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        // The unread count is read from the SDK conversation each time.
        return "QSessionInfo{" + getSessionId() + ", unread=" + getMsgUnreadCounts() + '}';
    }
}
