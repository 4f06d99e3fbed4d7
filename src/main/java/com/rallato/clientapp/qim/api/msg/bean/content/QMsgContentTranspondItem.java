/*
 * Payload for one forwarded message: the source message, sender and company ids, the content type
 * string, the raw content and the custom info. parseContent decodes the raw content with the
 * content type, always as a user-sent message.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;
import com.rallato.clientapp.qim.api.msg.common.MsgContentType;
import com.rallato.clientapp.qim.api.msg.common.MsgSendType;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

/**
 * 转发单条消息内容payload
 */
public class QMsgContentTranspondItem implements QIApiBean {
    //唯一的msgId
    private String fromMsgId;
    private String fromUserId;
    private String fromCompanyId;
    private String contentType;//消息类型
    private String content;//消息原内容
    private String customInfo;//At信息

    /**
     * Returns null for any argument.
     */
    public QMsgInfo toQMsgInfo(final QMsgInfo preMsgForExpand) {
        return null;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Converts the stored type string on each call.
     */
    public MsgContentType getContentTypeEnum() {
        return MsgContentType.valueOfByMineType(getContentType());
    }

    /**
     * The result type is inferred at the call site, so the caller must request the type that
     * MsgContentType.parseContent yields for this content type.
     */
    public <T> T parseContent() {
        return MsgContentType.parseContent(MsgSendType.User, getContentTypeEnum(), getContent(), getCustomInfo());
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }

    public void setCustomInfo(final String customInfo) {
        this.customInfo = customInfo;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setFromCompanyId(final String fromCompanyId) {
        this.fromCompanyId = fromCompanyId;
    }

    public void setFromMsgId(final String fromMsgId) {
        this.fromMsgId = fromMsgId;
    }

    public void setFromUserId(final String fromUserId) {
        this.fromUserId = fromUserId;
    }
    public String getFromCompanyId() {
        return fromCompanyId;
    }

    public String getFromMsgId() {
        return fromMsgId;
    }

    public String getFromUserId() {
        return fromUserId;
    }
}
