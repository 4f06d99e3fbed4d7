/*
 * Wraps one forwarded message: an optional text plus the forwarded message as a
 * QMsgContentTranspondItem. buildContent serializes both through Gson.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

/**
 * 转发单条消息
 */
public class QMsgContentTranspond implements QIApiBean {
    /**
     * Serialized as a nested object using the item's own fields.
     */
    private QMsgContentTranspondItem message;
    private String text;

    public String buildContent() {
        return new Gson().toJson(this);
    }

    public QMsgContentTranspondItem getMessage() {
        return message;
    }

    public String getText() {
        return text;
    }

    public void setMessage(QMsgContentTranspondItem message) {
        this.message = message;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns null for any preMsg, so callers must handle a null result.
     */
    @Nullable
    public QMsgInfo getAttachTextMsg(final QMsgInfo preMsg) {
        return null;
    }
}
