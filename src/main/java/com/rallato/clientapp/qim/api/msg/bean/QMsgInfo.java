/*
 * Wraps one chat message that is backed either by an SDK V2TIMMessage or by a locally built
 * QSelfCustomMsgBean, and most getters branch on which of the two is set. Content is parsed
 * lazily. getMsgContent runs resolveContent once, which tries the self-custom bean first, then the
 * message's local custom data, then its element type, where a custom element goes through a
 * wrapper and group tips are rendered into display text. The result is cached until
 * resetMsgContent clears it. Send status, pending state and the message id are all derived from
 * that content, and file-class messages sent by the user are judged by their upload task. Sender
 * info is resolved once and cached as well. handleMemberChange invalidates either cache when a
 * group member's data changes, and equals and hashCode both go through getMessageId.
 */
package com.rallato.clientapp.qim.api.msg.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.api.common.bean.QUserCompany;
import com.rallato.clientapp.qim.api.common.bean.QUserIdPart;
import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomItem;
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFileClassBase;
import com.rallato.clientapp.qim.api.msg.common.MessageRepealState;
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo;
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus;
import com.rallato.clientapp.qim.api.msg.common.MsgContentType;
import com.rallato.clientapp.qim.api.msg.common.MsgSenderType;
import com.rallato.clientapp.qim.api.msg.common.MsgSendType;
import com.rallato.clientapp.qim.api.msg.common.MsgShowState;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import api.QimSdk;

import app.account.AccountCache;

import app.net.WeakDownloadListener;

import app.userinfo.TimUserInfo;

import app.util5.AppUtils;

import bean.SessionInfoItem;
import bean.SessionItem;
import bean.SessionType;

import group.GroupInternalType;

public class QMsgInfo implements Cloneable {
    /**
     * Null only for instances built with the self-custom constructor; getters that read it without
     * a null check assume one of the SDK-backed constructors was used.
     */
    private V2TIMMessage timMessage;
    /**
     * Cache for getMsgContent, meaningful only while contentResolved is true; resetMsgContent
     * clears both together.
     */
    private QMsgContent2Tim msgContent;
    // 会话ID
    private final QSessionIdPart sessionIdPart;
    private boolean contentResolved;
    //缓存senderInfo
    private  SessionItem cachedSender;
    private volatile boolean senderResolved;
    /**
     * Set from outside through setTransferStatus. isDeleted compares it with 4 alongside the SDK
     * status, and for text messages getMsgSendStatusEnum maps it instead of the SDK status.
     */
    private int transferStatus = 0;
    // 自定义消息
    private QSelfCustomMsgBean selfCustomMsg;
    /**
     * Member ids named by this message's group tips element, gathered on the first
     * handleMemberChange call for a system message; null means not gathered yet.
     */
    private List<String> removedMemberIds = null;

    public QMsgInfo(@NonNull V2TIMMessage timMessage, @NonNull QSessionIdPart sessionIdPart) {
        this.timMessage = timMessage;
        this.sessionIdPart = sessionIdPart;
    }

    /**
     * Content is supplied ready-made, so resolveContent never runs for it, and neither do the
     * injections that getMsgContent performs, unless resetMsgContent is called later.
     */
    public QMsgInfo(@NonNull V2TIMMessage timMessage, @NonNull QSessionIdPart sessionIdPart, @NonNull QMsgContent2Tim message) {
        this.timMessage = timMessage;
        this.sessionIdPart = sessionIdPart;
        msgContent = message;
        contentResolved = true;
    }

    /**
     * timMessage stays null here, so every getter has to take its selfCustomMsg branch for this
     * instance.
     */
    public QMsgInfo(QSelfCustomMsgBean data, QSessionIdPart sessionIdPart){
        selfCustomMsg = data;
        this.sessionIdPart = sessionIdPart;
    }

    public int getReserved() {
        return 0;
    }

    /**
     * 获取消息createTime
     *
     * @return
     */
    public long getCreateTimeMillis() {
        //为自定创建的消息
        if (selfCustomMsg != null) {
            // An empty create time yields 0. Any other value is parsed as-is, so it must already
            // be in milliseconds, and non-numeric text makes Long.parseLong throw
            // NumberFormatException.
            if (TextUtils.isEmpty(selfCustomMsg.getCreateTime())) {
                return 0;
            }
            return Long.parseLong(selfCustomMsg.getCreateTime());
        } else { //为腾讯云消息
            //腾讯云返回来的timestamp是秒值，所以要获取毫秒时乘以1000
            return timMessage.getTimestamp() * 1000;

        }

    }


    /**
     * SDK messages use their sequence number; self-custom messages fall back to the bean's
     * hashCode, which is not a sequence and orders nothing.
     */
    public long getSeqOrHash() {
        //为腾讯云消息
        if (timMessage != null) {
            return timMessage.getSeq();
        } else { //为自定创建的消息
            return selfCustomMsg.hashCode();
        }

    }

    @NonNull
    public String getMessageIdString() {
        return getMessageId().joinMessageId();
    }

    /**
     * 判断消息是否被删除
     *
     * @return
     */
    public boolean isDeleted() {
        // Self-custom messages are never reported as deleted.
        if (selfCustomMsg != null) {
            return false;
        }
        Log.d("QMsgInfo", "isDelete timMessage.getStatus:" + timMessage.getStatus());
        Log.d("QMsgInfo","Msg transferStatus:" + transferStatus);
        // Either source can mark the message deleted: the SDK status or the externally set
        // transferStatus equal to 4.
        return timMessage.getStatus() == 4
                || transferStatus== 4;
    }

    public boolean isFileClass2() {
        return getMsgContentType().isFileClass();
    }

    /**
     * 判断消息是否"还没发送成功"
     *
     * @return
     */
    public boolean isPendingSend() {
        // A file message sent by this account, outside the one fixed session id, counts as pending
        // while it has no server URL and its upload task is Waiting, Ing, Fail or Canceled. Other
        // task states fall through to the SDK status check.
        if (isFileClass2() && isSelf() && !"c2c_________233_________".equals(getSessionId())) {
            QMsgContentFileClassBase fileClassContent = parseContent2();
            QMsgContentFileClassBase.TaskStatus taskStatus = fileClassContent.getTaskStatus();
            if (TextUtils.isEmpty(fileClassContent.getServerUrl())) {
                switch (taskStatus) {
                    case Waiting:
                    case Ing:
                    case Fail:
                    case Canceled:
                        return true;
                }
            }
        }
        // Otherwise the SDK status decides: Initial, Sending, Fail and Canceled all count as not
        // yet sent.
        MessageSendStatus statusEnum = MessageSendStatus.valueOfByTIMMessageStatus(timMessage.getStatus());
        return statusEnum.equals(MessageSendStatus.Initial)
                || statusEnum.equals(MessageSendStatus.Sending)
                || statusEnum.equals(MessageSendStatus.Fail)
                || statusEnum.equals(MessageSendStatus.Canceled);
    }

    /**
     * Builds a log-friendly dump of the SDK message's identifying fields and custom data.
     */
    private String describeTimMessage() {
        if (timMessage == null) {
            return "timMessage={}";
        }
        return "timMessage={" +
                "#nickname:" + timMessage.getNickName() +
                "#msgId:" + timMessage.getMsgID() +
                "#seq:" + timMessage.getSeq() +
                "#timestamp:" + timMessage.getTimestamp() +

                "#LocalCustomData:" + timMessage.getLocalCustomData() +
                "#CloudCustomData:" + timMessage.getCloudCustomData() +

                "#CustomElem:" + timMessage.getCustomElem() +
                " }";
    }

    /**
     * Self-custom messages are treated as already read by the peer.
     */
    public boolean isPeerRead() {
        if (selfCustomMsg != null) {
            return true;
        } else {
            return timMessage.isPeerRead();
        }
    }
    /**
     * Self-custom messages are never counted as the user's own, which also keeps them out of the
     * file-upload status branches that require isSelf.
     */
    public boolean isSelf(){
        if(selfCustomMsg != null){
            return false;
        }else {
            return timMessage.isSelf();
        }
    }

    @NonNull
    private QMsgContent2Tim resolveContent() {
        // The bean is serialised to JSON with Gson and parsed like any stored content. If parsing
        // yields null, the SDK message is tried next, and with no SDK message the error content is
        // used.
        if (selfCustomMsg != null) {
            QMsgContent2Tim definedContent;
            Gson gson = new Gson();
            definedContent = QMsgContent2Tim.create(
                    sessionIdPart,
                    gson.toJson(selfCustomMsg));
            if (definedContent != null) {
                return definedContent;

            }
        }

        if (timMessage == null) {
            return errorContent();
        }
        // Local custom data takes precedence over the element itself; handleMemberChange blanks it
        // so that the next resolution rebuilds the content from the element.
        String localCustomData = timMessage.getLocalCustomData();
        if (!TextUtils.isEmpty(localCustomData)) {
            QMsgContent2Tim localCustomContent = QMsgContent2Tim.create(sessionIdPart, localCustomData);
            if (localCustomContent != null) {
                return localCustomContent;
            }
        }
        // The NONE element type yields empty text content, and any element type not listed below
        // becomes the fixed error text.
        switch (timMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_NONE:
                return textContent();

            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                return contentFromCustomElem(timMessage.getCustomElem());

            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                return contentFromGroupTips(timMessage.getGroupTipsElem());

            default:
                return errorContent();
        }
    }

    @NonNull
    private QMsgContent2Tim contentFromCustomElem(@NonNull V2TIMCustomElem customElem) {
        // The element's raw bytes are decoded with the platform default charset and parsed as a
        // wrapper; an unparseable payload gives the error content.
        QMsgTimCustomWrapper customWrapper = QMsgTimCustomWrapper.create(new String(customElem.getData()));
        if (customWrapper == null) {
            return errorContent();
        }


        QMsgContent2Tim msgContent2Tim = null;
        // A QimMsg wrapper carries full message content, so its data is parsed as such.
        if (customWrapper.getTypeEnum() == QMsgTimCustomWrapper.WrapperType.QimMsg) {
            msgContent2Tim = QMsgContent2Tim.create(sessionIdPart, customWrapper.getData());
        }


        // A BusiPush wrapper's data becomes the plain text of a system text message with empty
        // custom content. Any other wrapper type leaves the value null and falls to the error
        // content below.
        if (customWrapper.getTypeEnum() == QMsgTimCustomWrapper.WrapperType.BusiPush) {
            msgContent2Tim = QMsgContent2Tim.create(
                    sessionIdPart,
                    MsgSenderType.ImSystem,
                    MsgContentType.Text,
                    "",
                    customWrapper.getData()
            );
        }

        if (msgContent2Tim == null) {
            return errorContent();
        }

        return msgContent2Tim;
    }

    @NonNull
    private QMsgContent2Tim contentFromGroupTips(@NonNull V2TIMGroupTipsElem groupTipsElem) {

        // Builds the tip text, and builds customItems alongside it. Each mentioned user other than
        // the current account is written as a quoted template key, and the wrapper built from
        // customItems carries the display names for those keys. Example: members [current account,
        // u2] with type 1 give the text 你、"<u2 key>" 加入了群聊 and one custom item for u2.
        StringBuilder contentBuilder = new StringBuilder();
        List<QMsgContentCustomItem> customItems = new ArrayList<>();
        int opType = groupTipsElem.getType();
        boolean userInfoReady = true;
        // The separator 、 goes between entries only. With three members the text reads A、B、C with
        // no trailing separator.
        if (groupTipsElem.getMemberList().size() > 0) {
            int i = 0;
            for (V2TIMGroupMemberInfo memberInfo : groupTipsElem.getMemberList()) {
                // The current account is written as the literal 你, with no custom item, so a tip
                // naming only the current account ends up with empty custom content.
                if (memberInfo.getUserID().equals(AccountCache.getIdentifier())) {
                    contentBuilder.append("你");
                } else {
                    QGroupMemberInfo memberInfo2 = new QGroupMemberInfo(memberInfo, groupTipsElem.getGroupID());
                    if (userInfoReady && null == QimSdk.historyManager.getUserInfo(memberInfo.getUserID(), "", false))
                        userInfoReady = false;
                    QMsgContentCustomItem item = QMsgContentCustomItem.createSysAt(
                            new QUserIdPart(memberInfo2.getDefaultName(), ""),
                            SessionItem.buildDisplayName(memberInfo2));
                    customItems.add(item);
                    contentBuilder.append("\"");
                    contentBuilder.append(item.key2Template());
                    contentBuilder.append("\"");
                }
                if (i != groupTipsElem.getMemberList().size() - 1) {
                    contentBuilder.append("、");
                }
                i++;
            }
        } else {
            // With no member list the operating member is named instead, using the same quoted
            // template form.
            QGroupMemberInfo memberInfo2 = new QGroupMemberInfo(groupTipsElem.getOpMember(), groupTipsElem.getGroupID());
            if (null == QimSdk.historyManager.getUserInfo(memberInfo2.getDefaultName(), "", false))
                userInfoReady = false;
            QMsgContentCustomItem item = QMsgContentCustomItem.createSysAt(
                    new QUserIdPart(memberInfo2.getDefaultName(), ""),
                    SessionItem.buildDisplayName(memberInfo2));
            customItems.add(item);
            contentBuilder.append("\"");
            contentBuilder.append(item.key2Template());
            contentBuilder.append("\"");
        }
        // Types 1, 3 and 4 each append a fixed suffix phrase after the names. Other types add no
        // suffix here.
        if (opType == 1) {
            contentBuilder.append(" 加入了群聊");
        }
        if (opType == 3) {
            contentBuilder.append(" 退出了群聊");
        }

        if (opType == 4) {
            contentBuilder.append(" 被移出群聊");
        }
        // 群资料变更
        if (opType == 7) {
            // Each change item appends its phrase, and consecutive phrases are joined with 、.
            List<V2TIMGroupChangeInfo> changeInfoList = groupTipsElem.getGroupChangeInfoList();
            for (int i = 0; i < changeInfoList.size(); i++) {
                V2TIMGroupChangeInfo changeInfo = changeInfoList.get(i);
                switch (changeInfo.getType()) {
                    case 1:
                        // In a Depart or FullDepart group the name text built so far is discarded,
                        // so the tip holds only the rename phrase and the changes after it.
                        QSessionInfo sessionInfo = QimSdk.sessionApi.getSessionInRecentList(getSessionId());
                        if (sessionInfo != null && (sessionInfo.getGroupInternalTypeEnum() == GroupInternalType.FullDepart || sessionInfo.getGroupInternalTypeEnum() == GroupInternalType.Depart)){
                            contentBuilder = new StringBuilder();
                        }
                        contentBuilder.append("修改群名为");
                        contentBuilder.append("\"");
                        contentBuilder.append(changeInfo.getValue());
                        contentBuilder.append("\"");
                        break;
                    case 2:
                        contentBuilder.append("修改群简介为");
                        contentBuilder.append("\"");
                        contentBuilder.append(changeInfo.getValue());
                        contentBuilder.append("\"");
                        break;
                    case 3:
                        contentBuilder.append("修改群公告为");
                        contentBuilder.append("\"");
                        contentBuilder.append(changeInfo.getValue());
                        contentBuilder.append("\"");
                        break;
                    case 4:
                        contentBuilder.append("修改了群头像");
                        break;
                    case 5:
                        String newGroupOwnerInfo = changeInfo.getValue();
                        // An owner change always discards the text built before it. If the new
                        // owner is the current account, a plain sentence is written; otherwise a
                        // custom item is added with the display name, or with the raw id when no
                        // user info is cached yet.
                        contentBuilder = new StringBuilder();
                        if (newGroupOwnerInfo.equals(AccountCache.getIdentifier())){
                            contentBuilder.append("你已成为新群主");
                        }else {
                            TimUserInfo ownerInfo = QimSdk.historyManager.getUserInfo(newGroupOwnerInfo, "", true);
                            if (userInfoReady && null == ownerInfo)
                                userInfoReady = false;
                            String showName = ownerInfo != null ? SessionItem.buildDisplayName(ownerInfo) : newGroupOwnerInfo;
                            QMsgContentCustomItem item = QMsgContentCustomItem.createSysAt(
                                    new QUserIdPart(newGroupOwnerInfo, ""),
                                    showName);
                            customItems.add(item);
                            contentBuilder.append("\"");
                            contentBuilder.append(item.key2Template());
                            contentBuilder.append("\"");
                            contentBuilder.append(" 已成为新群主");
                        }
                        break;
                    default:
                        break;
                }
                if (i < changeInfoList.size() - 1) {
                    contentBuilder.append("、");
                }
            }
        }
        // An empty builder yields the error content rather than an empty tip.
        if (TextUtils.isEmpty(contentBuilder)) {
            return errorContent();
        }
        String content = "";
        // Custom content is built only when at least one user item exists; otherwise it stays an
        // empty string.
        if (!customItems.isEmpty()) {
            content = new QMsgContentCustomInfoWrapper(customItems).buildContent(false);
        }
        return QMsgContent2Tim.create(
                this.getSessionIdPart(),
                MsgSenderType.ImSystem,
                MsgContentType.GroupTip,
                content,
                contentBuilder.toString()
        );
    }

    /**
     * Empty text content, used for messages with no element.
     */
    private QMsgContent2Tim textContent() {
        return QMsgContent2Tim.create(getSessionIdPart(), MsgContentType.Text, "");
    }

    /**
     * Placeholder text content used whenever a message cannot be parsed.
     */
    private QMsgContent2Tim errorContent() {
        return QMsgContent2Tim.create(getSessionIdPart(), MsgContentType.Text, "error msg");
    }

    /**
     * The caller chooses the result type. The file-class callers in this class rely on the message
     * type producing a QMsgContentFileClassBase.
     */
    public <T> T parseContent2() {
        return getMsgContent().parseContent(getMsgType());
    }

    @NonNull
    public String getPlainContent() {
        // Stored content may hold HTML entities, and they are unescaped for display.
        return AppUtils.unescapeHtml(getMsgContent().getContent());
    }

    @NonNull
    public MsgSendType getMsgType() {
        return getMsgContent().getMsgTypeEnum();
    }

    /**
     * MsgSenderType.User: 代表普通用户
     * MsgSenderType.ImSystem: 代表群组通知或者其他自定义系统消息
     *
     * @return type of sender
     */
    @NonNull
    private MsgSenderType getMsgSendType() {
        return getMsgContent().getMsgSendTypeEnum();
    }

    @NonNull
    public String getCompanyId2() {
        return getMsgContent().getMsgCompanyId();
    }

    @NonNull
    public MessageRepealState getMsgStatus() {

        if (selfCustomMsg != null) {
            return MessageRepealState.Normal;

        } else {
            // Repeal state comes only from the SDK status; self-custom messages are always Normal.
            return MessageRepealState.valueOfByTIMMessageStatus(timMessage.getStatus());
        }
    }

    @NonNull
    public MessageSendStatus getMsgSendStatusEnum() {
        // Same file-message filter as isPendingSend, but here the upload task state is mapped to a
        // send status. For example, a message created at 1,000,000 ms has a deadline of 1,600,000
        // ms: at 1,599,999 ms it is Sending, and from 1,600,000 ms on it is Fail.
        if (isFileClass2() && isSelf() && !"c2c_________233_________".equals(getSessionId())) {
            QMsgContentFileClassBase fileClassContent = parseContent2();
            QMsgContentFileClassBase.TaskStatus taskStatus = fileClassContent.getTaskStatus();
            Log.i("QMsgInfo", "getMsgSendStatusEnum taskStatus:%s", taskStatus.name());
            if (TextUtils.isEmpty(fileClassContent.getServerUrl())) {
                switch (taskStatus) {
                    case Waiting:
                    case Ing: {
                        // 创建后超过10分钟仍未完成则视为失败
                        Calendar calendar = Calendar.getInstance();
                        long now = calendar.getTimeInMillis();
                        calendar.setTimeInMillis(getCreateTimeMillis());
                        calendar.add(Calendar.MINUTE, 10);
                        if (now >= calendar.getTimeInMillis()) {
                            return MessageSendStatus.Fail;
                        }
                        return MessageSendStatus.Sending;
                    }
                    case Fail:
                    // Without a server URL, even a locally completed task is reported as Fail.
                    case LocalComplete:
                        return MessageSendStatus.Fail;
                    case Canceled:
                        return MessageSendStatus.Canceled;
                    // Remaining task states fall through to the general rules below.
                    default:
                        break;
                }
            }
        }
        // The general rules apply in order. Self-custom messages are Success. The NONE element
        // type is Initial. Text uses the mapped transferStatus. Anything else uses the SDK status.
        if (selfCustomMsg != null) {
            return MessageSendStatus.Success;
        }
        if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_NONE) {
            return MessageSendStatus.Initial;
        }
        if (getMsgContentType() == MsgContentType.Text) {
            return MessageSendStatus.valueOfByType(transferStatus);
        }
        return MessageSendStatus.valueOfByTIMMessageStatus(timMessage.getStatus());
    }

    /**
     * 获取消息id
     *
     * @return
     */
    @NonNull
    public QMessageIdInfo getMessageId() {
        // For file messages the id carries the server URL once one is present, and the local file
        // path before that. Because equals and hashCode use this id, they follow that value as
        // well.
        String localFilePath = "";
        if (this.isFileClass2()) {
            QMsgContentFileClassBase fileContent = parseContent2();
            if (fileContent.getServerUrl().isEmpty()) {
                localFilePath = fileContent.getLocalFilePath();
            } else {
                localFilePath = fileContent.getServerUrl();
            }
        }
        if (selfCustomMsg != null) {

            return QMessageIdInfo.createByMsgId(this.getSessionIdPart(), selfCustomMsg.getDataId(), localFilePath);
        }
        // Pending messages are identified without the SDK message id; sent ones pass getMsgID
        // explicitly.
        if (this.isPendingSend()) {
            return QMessageIdInfo.createByTim(this.getSessionIdPart(), timMessage, this, localFilePath);
        }
        return QMessageIdInfo.createByTim(timMessage, this, timMessage.getMsgID(), localFilePath);
    }

    @NonNull
    public String getSessionId() {
        return sessionIdPart.sessionId;
    }

    @NonNull
    public QSessionIdPart getSessionIdPart() {
        return sessionIdPart;
    }

    @NonNull
    public MsgContentType getMsgContentType() {
        return MsgContentType.valueOfByMineType(getMsgContent().getContentType());
    }

    @Nullable
    public SessionItem getSenderInfo() {
        if (senderResolved) {
            return cachedSender;
        }
        // The flag is set before the sender is computed, so every outcome is cached, including
        // null. Only handleMemberChange resets it.
        senderResolved = true;
        // An SDK message with a null sender or this account's id resolves to the current account's
        // own user info.
        if (timMessage != null && (timMessage.getSender() == null || timMessage.getSender().equals(AccountCache.getIdentifier()))) {
            // 发送者为空或为自己时，取自己的用户信息
            cachedSender = QimSdk.historyManager.getUserInfo(AccountCache.getIdentifier(), "", true);
            return cachedSender;
        }
        // The one fixed session id never has a sender item.
        if ("c2c_________233_________".equals(getSessionId())) {
            return null;
        }
        SessionType sessionType = getSessionType();
        //通过sessionID去本地拿数据
        QSessionInfo sessionInRecentList = QimSdk.sessionApi.getSessionInRecentList(getSessionId());
        // Assistant sessions have no sender. In a Staff group, a non-staff account sees other
        // people's messages through the session's item for that sender. Every other case reads the
        // name and face fields carried on the SDK message.
        if (sessionType.isAsstSession()) {
            cachedSender = null;
        } else if (sessionInRecentList == null) {
            cachedSender = new TimSenderInfo(timMessage);
        } else if (sessionInRecentList.getGroupInternalTypeEnum() == GroupInternalType.Staff
                && !AccountCache.isStaffAccount()
                && !isSelf()) {
            cachedSender = new SessionInfoItem(sessionInRecentList, getSenderId());
        } else {
            cachedSender = new TimSenderInfo(timMessage);
        }
        return cachedSender;
    }

    public SessionType getSessionType() {
        return sessionIdPart.conversationType;
    }


    @NonNull
    public String getMineType() {
        return getMsgContentType().mineType;
    }

    /**
     * Self-custom messages have no SDK id and report an empty string.
     */
    public String getMsgId() {
        if(timMessage != null){
            return timMessage.getMsgID();
        }
        return  "";
    }

    public MsgShowState getShowState() {
        return MsgShowState.NotShow;
    }

    @NonNull
    public QMsgContent2Tim getMsgContent() {
        // Order matters: the content is resolved, then given this instance and the SDK message,
        // and only after that is it marked resolved.
        if (contentResolved) return msgContent;
        msgContent = resolveContent();
        msgContent.injectQMsgInfo(this);
        if (timMessage != null) msgContent.injectTIMMessage(timMessage);
        contentResolved = true;
        return msgContent;
    }

    /**
     * Delegates to the message center's reSendMsg and returns its stream of updated instances.
     */
    public Observable<QMsgInfo> observeUpdate() {
        return QimSdk.messageCenter.reSendMsg(this);
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    /**
     * 处理群成员变动 导致消息内容变化
     *
     * @param item
     * @return true 代表了消息内容有变化
     */

    public boolean handleMemberChange(@NonNull SessionItem item) {

        // For a user message, a match on the sender id always returns true. The cached sender is
        // dropped unless it claims to be the same session as the item.
        MsgSenderType sendType = getMsgSendType();
        if (sendType == MsgSenderType.User) {
            if (getSenderId().equals(item.getDefaultName())) {
                if (cachedSender == null || cachedSender.isSameSession(item) == false) {
                    // 下次获取时重算
                    senderResolved = false;
                }
                return true;
            }
        } else if (sendType == MsgSenderType.ImSystem) {
            // After the first gathering, later calls only test membership. A match blanks the
            // local custom data and resets the content, so the tip is rebuilt with current names.
            if (removedMemberIds != null) {
                boolean result = removedMemberIds.contains(item.getDefaultName());
                if (result) {
                    timMessage.setLocalCustomData("");
                    resetMsgContent();
                }
                return result;
            }
            // If the message has no tips element, removedMemberIds stays null and the collection
            // is attempted again on the next call.
            V2TIMGroupTipsElem timGroupTipsElem = timMessage.getGroupTipsElem();
            if (timGroupTipsElem != null) {
                removedMemberIds = new ArrayList<>();
                // Collects the ids of the changed members and of the operator.
                for (V2TIMGroupMemberChangeInfo memberChangeInfo : timGroupTipsElem.getMemberChangeInfoList()) {
                    removedMemberIds.add(memberChangeInfo.getUserID());
                }
                V2TIMGroupMemberInfo opMemberInfo = timGroupTipsElem.getOpMember();
                removedMemberIds.add(opMemberInfo.getUserID());
                // 群资料变更中的群主变更
                if (timGroupTipsElem.getType() == 7) {
                    for (V2TIMGroupChangeInfo info : timGroupTipsElem.getGroupChangeInfoList()) {
                        if (info.getType() == 5) {
                            // The new owner is added too, because the owner id lives in the
                            // change value.
                            removedMemberIds.add(info.getValue());
                            break;
                        }
                    }
                }
                // Blanking the local custom data makes resolveContent skip it and regenerate the
                // content from the group tips element.
                if (removedMemberIds.contains(item.getDefaultName())) {
                    // 删了之后重新生成
                    timMessage.setLocalCustomData("");
                    resetMsgContent();
                    return true;
                }
            }
        }

        // Other sender types, and messages without a match, report no change.
        return false;
    }

    /**
     * 重置消息内容，下次获取的时候会重新生成
     */
    public void resetMsgContent() {
        // Both fields are cleared together, so the next getMsgContent call resolves and injects
        // afresh.
        contentResolved = false;
        msgContent = null;
    }

    /**
     * 删除消息
     *
     * @return
     */
    public Single<Boolean> deleteRemote() {
        // Passes the current message id to the message center's revokeMessagesResult.
        return QimSdk.messageCenter.revokeMessagesResult(this.getMessageId());
    }

    /**
     * Only the custom element bytes are copied, into a new SDK custom message tied to the given
     * session. Cached content, sender and transferStatus are not carried over and are resolved
     * again lazily.
     */
    public synchronized QMsgInfo cloneWithSession(@NonNull QSessionIdPart sessionIdPart) {

        // 用自定义元素数据创建新消息
        V2TIMMessage newTimMessage = V2TIMManager.getMessageManager().createCustomMessage(timMessage.getCustomElem().getData());
        return new QMsgInfo(newTimMessage, sessionIdPart);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QMsgInfo)) {
            return false;
        }

        QMsgInfo otherMsg = (QMsgInfo) obj;
        // Two instances are equal when their full message ids are equal, whichever backing source
        // each one has.
        return this.getMessageId().equals(otherMsg.getMessageId());
    }

    @Override
    public int hashCode() {
        return this.getMessageId().hashCode();
    }

    /**
     * Sends with combining turned off.
     */
    public void sendDefault(@Nullable WeakDownloadListener listener) {
        send(listener, false);
    }

    /**
     * Delegates to the message center's downloadMedia, passing the optional listener and the
     * combine flag.
     */
    public void send(@Nullable WeakDownloadListener listener, boolean tryCombine) {
        QimSdk.messageCenter.downloadMedia(this, listener, tryCombine);
    }

    @Override
    @NonNull
    public String toString() {
        // Self-custom messages print their bean, and SDK messages print their identifying fields.
        if (selfCustomMsg != null) {
            return "QMsgInfo{selfCustomMsg=" + selfCustomMsg + "}";
        }
        return "QMsgInfo{" + describeTimMessage() + "}";
    }

    @NonNull
    public String getSenderId() {
        // Self-custom messages report the bean's from-account as the sender.
        if(selfCustomMsg!= null){
            return selfCustomMsg.getFromAccount();
        }else {
            return timMessage.getSender();
        }
    }

    public V2TIMMessage getTimMessage(){
        return timMessage;
    }

    /**
     * Exposes the sender fields carried on an SDK message as a SessionItem, with type 0, an empty
     * company id and no company.
     */
    private static class TimSenderInfo implements SessionItem {
        @NonNull
        private V2TIMMessage timMessage;

        TimSenderInfo(@NonNull V2TIMMessage msg) {
            timMessage = msg;
        }

        @Override
        public String getIconUrl() {
            return timMessage.getFaceUrl();
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public String getSessionName() {
            return timMessage.getNickName();
        }

        @Override
        public String getRemark() {
            return timMessage.getNickName();
        }

        @Override
        public boolean isSameSession(@NonNull SessionItem item) {
            // When the other item is also a TimSenderInfo, this one adopts that item's message and
            // reports true without comparing anything. In handleMemberChange, a cached
            // TimSenderInfo therefore stays cached and takes on the new data.
            if (item instanceof TimSenderInfo) {
                timMessage = ((TimSenderInfo) item).timMessage;
                return true;
            }
            return false;
        }

        @Override
        public String getDefaultName() {
            return timMessage.getSender();
        }

        @Override
        public String getCompanyId() {
            return "";
        }

        @Override
        public String getShowName() {
            // A missing name card becomes an empty string rather than null.
            String nameCard = timMessage.getNameCard();
            if (nameCard != null) {
                return nameCard;
            }
            return "";
        }

        @Nullable
        @Override
        public QUserCompany getCompany() {
            return null;
        }

    }
}
