/*
 * Holds one custom IM message body, serialized to and from JSON with Gson; transient fields such
 * as sender type, session id part, caches and the built SDK message stay out of the JSON. To send,
 * cover2TIMMessage wraps this object's JSON in a "qimmsg" QMsgTimCustomWrapper, creates an SDK
 * custom message and fills offline push info from the sender, group type and recent session.
 * Parsed content and the QMsgInfo view are cached and cleared by resetParseContent whenever
 * content, type or custom info change.
 */
package com.rallato.clientapp.qim.api.msg.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo;
import com.rallato.clientapp.qim.api.msg.common.MsgContentType;
import com.rallato.clientapp.qim.api.msg.common.MsgSendType;
import com.rallato.clientapp.qim.api.msg.common.MsgSenderType;
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart;
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo;
import com.rallato.clientapp.qim.api.thirdpush.bean.QPushContent;
import com.rallato.clientapp.qim.http.bean.QIApiBean;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.mars.xlog.Log;

import group.GroupInternalType;

import java.nio.charset.StandardCharsets;

import app.account.AccountCache;
import bean.SessionItem;
import bean.SessionType;
import api.QimSdk;
import app.util4.JsonUtils;
import app.util4.LogUtils;
import app.util5.AppUtils;

import org.json.JSONObject;

/**
 * 描述: 消息内容包装类
 *
 */
public class QMsgContent2Tim implements QIApiBean {
    private String content;
    private String contentType;
    private String customInfo = "";
    private String companyName = "";
    private String companyId = "";
    /**
     * Transient and set only by the full create overload, so an instance parsed from JSON keeps
     * the User default.
     */
    private transient String msgSendType = MsgSenderType.User.type;
    private transient QSessionIdPart qSessionIdPart;
    /**
     * Not transient, so once set it is included in the JSON that buildContentInner produces.
     */
    private V2TIMOfflinePushInfo pushInfo;
    private transient QMsgInfo qMsgInfo;
    /**
     * The separate flag lets a parsed result of null still count as cached.
     */
    private transient Object parseContent;
    private transient boolean handleParseContent;
    private transient V2TIMMessage cover2TIMMessage;

    private QMsgContent2Tim() {
    }

    /**
     * Returns null for malformed JSON or when Gson yields null. Gson uses the private no-arg
     * constructor, so fields missing from the JSON keep their initializer defaults.
     */
    @Nullable
    public static QMsgContent2Tim create(@NonNull QSessionIdPart qSessionIdPart, @NonNull String qMsgContentJson) {
        try {
            QMsgContent2Tim qMsgContent2Tim = new Gson().fromJson(qMsgContentJson, QMsgContent2Tim.class);
            if (qMsgContent2Tim != null) {
                qMsgContent2Tim.setqSessionIdPart(qSessionIdPart);
            }
            return qMsgContent2Tim;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @NonNull
    public static QMsgContent2Tim create(@NonNull QSessionIdPart qSessionIdPart,
                                         @NonNull MsgContentType msgContentType,
                                         @NonNull String content) {
        return create(qSessionIdPart, MsgSenderType.User, msgContentType, "", content);
    }

    /**
     * Company id and name are copied from AccountCache when the message is created, not when it is
     * sent.
     */
    @NonNull
    public static QMsgContent2Tim create(@NonNull QSessionIdPart qSessionIdPart,
                                         @NonNull MsgSenderType msgSenderType,
                                         @NonNull MsgContentType msgContentType,
                                         @NonNull String customInfo,
                                         @NonNull String content) {
        QMsgContent2Tim qMsgContent2Tim = new QMsgContent2Tim();
        qMsgContent2Tim.setqSessionIdPart(qSessionIdPart);
        qMsgContent2Tim.setContentType(msgContentType.mineType);
        qMsgContent2Tim.setCustomInfo(customInfo);
        qMsgContent2Tim.setContent(content);
        qMsgContent2Tim.setMsgSendType(msgSenderType.type);
        qMsgContent2Tim.setMsgCompanyId(AccountCache.getCompanyId());
        qMsgContent2Tim.setMsgCompanyName(AccountCache.getCompanyName());
        return qMsgContent2Tim;
    }

    /**
     * Two JSON layers: this object's JSON becomes the data of a "qimmsg" wrapper, and the wrapper
     * is then serialized again.
     */
    private String buildContent() {
        return new QMsgTimCustomWrapper(QMsgTimCustomWrapper.WrapperType.QimMsg.type, buildContentInner()).buildContent();
    }

    private String buildContentInner() {
        return new Gson().toJson(this);
    }

    private String getMsgSendType() {
        return msgSendType;
    }

    private String getPushSummery() {
        return MsgContentType.getSummery(getMsgTypeEnum(), getContentTypeEnum(), AppUtils.unescapeHtml(getContent()), getCustomInfo());
    }

    /**
     * The push info object and its fixed vendor channel settings are created only once, while
     * desc, title and ext are refreshed on every call. With no recent-list session it returns
     * right after setting desc, leaving title and ext as they were.
     */
    private void initPushInfo(SessionItem senderInfo) {
        if (pushInfo == null) {
            pushInfo = new V2TIMOfflinePushInfo();

            pushInfo.setAndroidOPPOChannelID("1");

            pushInfo.setAndroidXiaoMiChannelID("1");
            pushInfo.setAndroidHuaWeiCategory("IM");
            pushInfo.setAndroidVIVOCategory("IM");
        }
        // A sender-name prefix is used only in groups whose info is cached and whose type is not
        // Staff, giving "Name：summary".
        String prefix = "";
        SessionType conversationTypeEnum = getqSessionIdPart().conversationType;
        if (conversationTypeEnum == SessionType.Group) {
            QGroupInfo qGroupInfo = QimSdk.chatRecordManager.getCachedGroupInfo(qSessionIdPart.realId);
            if (qGroupInfo != null) {
                GroupInternalType groupInternalType = qGroupInfo.getGroupInternalTypeEnum();
                if (groupInternalType != GroupInternalType.Staff) {
                    prefix = SessionItem.buildDisplayName(senderInfo) + "：";
                }
            }
        }
        String pushSummary = getPushSummery();
        Log.d("QMsgContent2Tim", "initPushInfo pushSummary:%s", pushSummary);
        String desc = prefix + pushSummary;
        Log.d("QMsgContent2Tim", "initPushInfo desc:%s", desc);
        pushInfo.setDesc(desc);
        QSessionInfo qSessionInfo = QimSdk.sessionApi.getSessionInRecentList(qSessionIdPart.sessionId);
        if (qSessionInfo == null) return;
        String sessionName;
        int timConversationType = qSessionInfo.getConversationTypeEnum().convertTIMConversationType();
        // 1 is the C2C conversation type
        if (timConversationType == 1) {
            sessionName = SessionItem.buildDisplayName(senderInfo);
        } else {
            sessionName = qSessionInfo.getSessionName();
        }
        pushInfo.setTitle(sessionName);
        pushInfo.setExt(offlineExtData());
    }

    /**
     * Builds the push ext payload as the UTF-8 bytes of a QPushContent JSON. The application name
     * is taken from a "name" key when the content parses as a JSON object; otherwise the exception
     * is printed and the name stays unset.
     */
    private byte[] offlineExtData() {
        QPushContent qPushContent = new QPushContent();
        SessionType conversationTypeEnum = qSessionIdPart.conversationType;
        qPushContent.setFrom(V2TIMManager.getInstance().getLoginUser());
        qPushContent.setTo(qSessionIdPart.realId);
        qPushContent.setConversation(conversationTypeEnum.convertTIMConversationType());
        qPushContent.setPushTitle(getPushTitle());
        qPushContent.setContentTitle(getPushDescr());
        try {
            JSONObject jsonObject = new JSONObject(getContent());
            qPushContent.setApplicationName(jsonObject.optString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.INSTANCE.log("IM_PUSH_","offlineExtData"+ JsonUtils.Companion.toJson(qPushContent));
        return new Gson().toJson(qPushContent).getBytes(StandardCharsets.UTF_8);
    }

    private void setMsgCompanyId(String msgCompanyId) {
        this.companyId = msgCompanyId;
    }

    private void setMsgCompanyName(String msgCompanyName) {
        this.companyName = msgCompanyName;
    }

    private void setMsgSendType(String msgSendType) {
        this.msgSendType = msgSendType;
    }

    public void generatePushInfo() {
        SessionItem senderInfo = cover2QMsgInfo().getSenderInfo();
        initPushInfo(senderInfo);
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public MsgContentType getContentTypeEnum() {
        return MsgContentType.valueOfByMineType(getContentType());
    }

    /**
     * Built lazily; building may itself create the SDK message through cover2TIMMessage.
     */
    public QMsgInfo cover2QMsgInfo() {
        if (qMsgInfo != null) return qMsgInfo;
        V2TIMMessage v2TIMMessage = cover2TIMMessage();
        qMsgInfo = new QMsgInfo(v2TIMMessage, qSessionIdPart, this);
        return qMsgInfo;
    }

    /**
     * The cached SDK message, including one injected by injectTIMMessage, is reused only while its
     * element type is above 0; otherwise a new one is built.
     */
    public synchronized V2TIMMessage cover2TIMMessage() {
        if (cover2TIMMessage != null && cover2TIMMessage.getElemType() > 0) return cover2TIMMessage;
        cover2TIMMessage = cover2TIMMessageBuildContent();
        return cover2TIMMessage;
    }

    /**
     * The field is assigned before cover2QMsgInfo runs, so that call's nested cover2TIMMessage
     * finds the new message. An existing QMsgInfo is rebuilt around it, and push setup is skipped
     * when sender info is null.
     */
    public V2TIMMessage cover2TIMMessageBuildContent() {
        String buildContent = buildContent();
        cover2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(buildContent.getBytes());
        if (qMsgInfo != null) {
            qMsgInfo = new QMsgInfo(cover2TIMMessage, qSessionIdPart, this);
        }
        QMsgInfo qMsgInfo = cover2QMsgInfo();
        SessionItem senderInfo = qMsgInfo.getSenderInfo();
        if (senderInfo == null) return cover2TIMMessage;
        initPushInfo(senderInfo);
        return cover2TIMMessage;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public String getMsgCompanyId() {
        return companyId;
    }

    public String getMsgCompanyName() {
        return companyName;
    }

    MsgSenderType getMsgSendTypeEnum() {
        return MsgSenderType.valueOfByType(getMsgSendType());
    }

    @NonNull
    MsgSendType getMsgTypeEnum() {
        return MsgSendType.valueOfByMsgSendType(getMsgSendTypeEnum());
    }

    /**
     * Uses the desc already stored in push info, and falls back to a freshly computed summary when
     * push info is absent or its desc is empty.
     */
    public String getPushDescr() {
        String desc = getPushSummery();
        V2TIMOfflinePushInfo qTIMOfflinePushInfo = pushInfo;
        return qTIMOfflinePushInfo != null ? AppUtils.defaultIfEmpty(qTIMOfflinePushInfo.getDesc(), desc) : desc;
    }

    public String getPushExtData() {
        // Returns an ext string only after push info exists; otherwise it returns "".
        if (pushInfo != null) return new String(offlineExtData());
        return "";
    }

    public V2TIMOfflinePushInfo getPushInfo() {
        return pushInfo;
    }

    /**
     * The recent-list session name overrides the push title, and with neither push info nor a
     * session the result is "".
     */
    public String getPushTitle() {
        V2TIMOfflinePushInfo qTIMOfflinePushInfo = pushInfo;
        String title = qTIMOfflinePushInfo != null ? qTIMOfflinePushInfo.getTitle() : "";
        String conversationId = getqSessionIdPart().sessionId;
        QSessionInfo qSessionInfo = QimSdk.sessionApi.getSessionInRecentList(conversationId);
        if (qSessionInfo != null) {
            title = qSessionInfo.getSessionName();
        }
        return title;
    }

    public QSessionIdPart getqSessionIdPart() {
        return qSessionIdPart;
    }

    void injectQMsgInfo(@NonNull QMsgInfo qMsgInfo) {
        this.qMsgInfo = qMsgInfo;
    }

    public void injectTIMMessage(@NonNull V2TIMMessage v2TIMMessage) {
        cover2TIMMessage = v2TIMMessage;
    }

    <T> T parseContent(@NonNull MsgSendType msgSendType) {
        // Once cached, the same result is returned whatever msgSendType is passed later.
        if (handleParseContent) return (T) parseContent;
        parseContent = MsgContentType.parseContent(msgSendType, getContentTypeEnum(), AppUtils.unescapeHtml(getContent()), getCustomInfo());
        handleParseContent = true;
        return (T) parseContent;
    }

    /**
     * Also drops the cached QMsgInfo so it is rebuilt from the new fields. The built SDK message
     * is not cleared here.
     */
    void resetParseContent() {
        handleParseContent = false;
        parseContent = null;
        qMsgInfo = null;
    }

    /**
     * Stores the unwrapped inner JSON as local custom data, building the SDK message first if
     * needed.
     */
    public void saveQMsgContent2Tim2Local() {
        cover2TIMMessage().setLocalCustomData(buildContentInner());
    }

    public void setContent(String content) {
        this.content = content;
        resetParseContent();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
        resetParseContent();
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
        resetParseContent();
    }

    public void setqSessionIdPart(QSessionIdPart qSessionIdPart) {
        this.qSessionIdPart = qSessionIdPart;
    }
}
