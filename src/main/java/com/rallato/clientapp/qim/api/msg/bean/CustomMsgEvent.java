/*
 * Represents one message event, made of a required event type, an optional secondary key and an
 * optional QMsgInfo payload. getKey returns only the enum constant's name, so every event of one
 * type shares that key whatever key2 or data hold.
 */
package com.rallato.clientapp.qim.api.msg.bean;

import androidx.annotation.NonNull;

import bean.Keyed;

/**
 * 自定义消息事件
 */
public class CustomMsgEvent implements Keyed {
    public enum MsgEventType {
        NewMsg,  //新消息
        SESSION_LAST_MSG_CHANGE,//session最后一条消息变化
        MsgSendStatusChange,//发送状态改变
        MsgStatusChange,//消息状态变化
        CountMsgReadChange,//消息已读变化
        FileMsgUploadProgressChange,//文件上传进度
        FileMsgDownloadProgressChange,//文件下载进度
    }

    private MsgEventType event;
    private String key;
    private QMsgInfo data;

    public CustomMsgEvent(@NonNull MsgEventType event) {
        this.event = event;
    }

    @NonNull
    @Override
    public String getKey() {
        return event.name();
    }

    public QMsgInfo getData() {
        return data;
    }

    /**
     * Returns the string given to setKey, which is separate from the type-derived getKey value and
     * is null until set.
     */
    public String getKey2() {
        return key;
    }

    public void setData(QMsgInfo data) {
        this.data = data;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
