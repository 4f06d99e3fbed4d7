/*
 * Payload for forwarding several messages together: a text plus a list of forwarded items.
 * buildContent writes the text and every item's fields as nested JSON.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

import java.util.List;

/**
 * 合并转发
 */
public class QMsgContentTranspondMerge  implements QIApiBean {
    private String text;//转发消息文案
    private List<QMsgContentTranspondItem> messageList;

    public String buildContent() {
        return new Gson().toJson(this);
    }

    /**
     * Returns null for any argument, so callers must handle a null result.
     */
    @Nullable
    public QMsgInfo getAttachTextMsg(final QMsgInfo preMsgForExpand) {
        return null;
    }

    public List<QMsgContentTranspondItem> getMessageList() {
        return messageList;
    }

    public String getText() {
        return text;
    }

    /**
     * Stores the given list itself, so later changes to that list show up in this payload.
     */
    public void setMessageList(List<QMsgContentTranspondItem> mergeForwardDetailItemList) {
        this.messageList = mergeForwardDetailItemList;
    }

    public void setText(String text) {
        this.text = text;
    }
}
