/*
 * Adapts a QSessionInfo into a row of the conversation list. Most getters read straight from the
 * session or its last message, while summary, time and the name helpers build display text from
 * them. Ordering, equality and hashing all pass through to the wrapped session, so two beans over
 * equal sessions behave as one in sets and sorted lists. setLastQMsgInfo writes into that shared
 * session object.
 */
package com.rallato.clientapp.im.conversation.bean;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData;
import com.rallato.clientapp.im.ImViewHolderFactories;
import com.rallato.clientapp.im.R;
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;
import com.rallato.clientapp.qim.api.msg.common.MessageRepealState;
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus;
import com.rallato.clientapp.qim.api.msg.common.MsgContentType;
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo;
import com.rallato.library.BaseApplication;

import app.util4.DateUtils;
import app.util4.StringHelper;
import bean.SessionItem;
import group.GroupInternalType;

/**
 * A conversation row of the message list, read from its QSessionInfo. Sorts like the sessions
 * (pinned first, then newest message first).
 */
public class CvsListBean implements ICvsListData, Comparable<CvsListBean> {

    /**
     * Set once in the constructor; only setLastQMsgInfo changes what it holds.
     */
    @NonNull
    private final QSessionInfo qSessionInfo;

    public CvsListBean(@NonNull QSessionInfo qSessionInfo) {
        this.qSessionInfo = qSessionInfo;
    }

    @NonNull
    public QSessionInfo getQSessionInfo() {
        return qSessionInfo;
    }

    @NonNull
    @Override
    public String sessionId() {
        return qSessionInfo.getSessionId();
    }

    @Override
    public boolean msgIsSending() {
        // With no last message this and the other last-message checks all answer false.
        QMsgInfo msgInfo = qSessionInfo.getLastMsgInfo();
        return msgInfo != null && msgInfo.getMsgSendStatusEnum() == MessageSendStatus.Sending;
    }

    @Override
    public boolean isAsst() {
        return qSessionInfo.isAsst();
    }

    @Override
    public boolean isTop() {
        return qSessionInfo.isTop();
    }

    @Override
    public boolean isMuteNotify() {
        return qSessionInfo.isMuteNotify();
    }

    @NonNull
    @Override
    public String hasDraft() {
        // Returns the draft text itself, not a flag.
        return qSessionInfo.getDraft();
    }

    @Override
    public boolean isEmailAsst() {
        return qSessionInfo.isEmailAsst();
    }

    @Override
    public boolean isFileAsst() {
        return qSessionInfo.isFileAsst();
    }

    @Override
    public boolean isGotoAsst() {
        return qSessionInfo.isGotoAsst();
    }

    @Override
    public boolean isSingle() {
        return qSessionInfo.isSingle();
    }

    @Override
    public boolean isGroup() {
        return qSessionInfo.isGroup();
    }

    /** Whether an unread message of the conversation @-mentions the user. */
    public boolean hasAtMe() {
        return qSessionInfo.hasAtMe();
    }

    @NonNull
    @Override
    public String lastMsgInfoId() {
        QMsgInfo msgInfo = qSessionInfo.getLastMsgInfo();
        // An empty string stands for no last message.
        return msgInfo == null ? "" : msgInfo.getMsgId();
    }

    @Override
    public boolean msgIsWithdraw() {
        QMsgInfo msgInfo = qSessionInfo.getLastMsgInfo();
        return msgInfo != null && msgInfo.getMsgStatus() == MessageRepealState.Repealed;
    }

    @Override
    public boolean msgIsSelf() {
        QMsgInfo msgInfo = qSessionInfo.getLastMsgInfo();
        return msgInfo != null && msgInfo.isSelf();
    }

    @Override
    public boolean msgIsError() {
        QMsgInfo msgInfo = qSessionInfo.getLastMsgInfo();
        return msgInfo != null && msgInfo.getMsgSendStatusEnum() == MessageSendStatus.Fail;
    }

    @Override
    public boolean isUserSession() {
        return qSessionInfo.isUserSession();
    }

    @Override
    public void setLastQMsgInfo(@NonNull QMsgInfo qMsgInfo) {
        // Mutates the wrapped session, so summary and the last-message checks see the new message
        // afterwards.
        qSessionInfo.setLastMsgInfo(qMsgInfo);
    }

    /**
     * The last message as one line: "[图片]" and the like for media; in groups other than staff
     * groups, prefixed with the sender's name; a recalled message as "… 撤回了一条消息".
     */
    @NonNull
    @Override
    public CharSequence summary() {
        QMsgInfo msgInfo = qSessionInfo.getLastMsgInfo();
        if (msgInfo == null) {
            // A session with no last message has an empty summary.
            return "";
        }
        String sender = "";
        // A prefix is added only for non-staff groups and only for messages that are not group
        // tips. A single chat never gets a sender name.
        if (qSessionInfo.isGroup() && qSessionInfo.getGroupInternalTypeEnum() != GroupInternalType.Staff
                && msgInfo.getMsgContentType() != MsgContentType.GroupTip) {
            if (msgInfo.isSelf()) {
                sender = "你";
            } else {
                SessionItem senderInfo = msgInfo.getSenderInfo();
                // Missing sender info leaves the prefix empty.
                sender = senderInfo == null ? "" : SessionItem.buildDisplayName(senderInfo);
            }
        }
        if (msgIsWithdraw()) {
            // A recall replaces the content entirely. Your own recall reads "你撤回了一条消息"; in a
            // single chat the sender is empty, so the other person's recall reads "对方撤回了一条消息".
            return (msgInfo.isSelf() ? "你" : (TextUtils.isEmpty(sender) ? "对方" : sender)) + "撤回了一条消息";
        }
        // Null content is passed to getSummery as an empty string, and a null summary becomes
        // empty below.
        String content = MsgContentType.getSummery(msgInfo.getMsgType(), msgInfo.getMsgContentType(),
                msgInfo.getMsgContent().getContent() == null ? "" : msgInfo.getMsgContent().getContent(),
                msgInfo.getMsgContent().getCustomInfo());
        if (content == null) {
            content = "";
        }
        // Joins the prefix with a full-width colon, e.g. "你：hello"; with no prefix only the
        // content shows.
        return TextUtils.isEmpty(sender) ? content : sender + "：" + content;
    }

    @Override
    public int unreadCount() {
        return qSessionInfo.getMsgUnreadCounts();
    }

    @NonNull
    @Override
    public String time() {
        long time = timeLong();
        // A zero time shows nothing rather than a formatted epoch.
        if (time == 0) {
            return "";
        }
        String text = DateUtils.formatChatTime(time);
        return text == null ? "" : text;
    }

    @Override
    public long timeLong() {
        return qSessionInfo.getLastMsgTime();
    }

    @NonNull
    @Override
    public CharSequence name() {
        return qSessionInfo.getSessionName();
    }

    /**
     * A group's name with its member count in grey at the smaller size, as the forward list shows
     * groups (ForwardBean): e.g. "设计组 (12人)"; staff groups without the count.
     */
    @NonNull
    public CharSequence groupNameAndMembers() {
        // For a memCount of 12 this gives " (12人)", and staff groups get an empty suffix. Only the
        // suffix is styled; the group name is left as is.
        String count = qSessionInfo.getGroupInternalTypeEnum() != GroupInternalType.Staff
                ? " (" + qSessionInfo.getMemCount() + "人)" : "";
        return new SpannableStringBuilder(qSessionInfo.getSessionName()).append(StringHelper.highlightWithDimen(
                BaseApplication.instance, count, count, R.color.common_999, R.dimen.common_24));
    }

    @NonNull
    @Override
    public String faceImgUrl() {
        return qSessionInfo.getIcon();
    }

    /** External groups show the group's company as a label. */
    @NonNull
    @Override
    public CharSequence getExternalContactCompanyLabel() {
        // Single chats and groups that are not external get an empty label.
        if (qSessionInfo.isGroup() && qSessionInfo.getGroupInternalTypeEnum() == GroupInternalType.External) {
            return qSessionInfo.getCompanyName();
        }
        return "";
    }

    @NonNull
    @Override
    public HolderMetaData<?, ?> getHolderMetaData() {
        // Every row uses the same holder factory, whatever the session type.
        return ImViewHolderFactories.INSTANCE.getCvsListBaseFactory();
    }

    @Override
    public int compareTo(@NonNull CvsListBean o) {
        return qSessionInfo.compareTo(o.qSessionInfo);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CvsListBean)) return false;
        // Matches by wrapped session rather than by bean identity, in line with hashCode.
        return qSessionInfo.equals(((CvsListBean) o).qSessionInfo);
    }

    @Override
    public int hashCode() {
        return qSessionInfo.hashCode();
    }
}
