/*
 * Group announcement bean. createTimGroupNotice builds one from a QGroupInfo by reading the owner
 * name as publisher and parsing the group notification string as JSON for content and timestamp.
 */
package com.rallato.clientapp.qim.api.group.bean;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群公告
 */
public class QGroupNotice implements QIApiBean {
    private String content;
    private String groupId;
    private long publishTime;
    private String publisher;

    /**
     * If parsing throws JSONException, the stack trace is printed and the notice keeps only group
     * id and publisher, with null content and publishTime 0. Missing keys give "" and 0 through
     * optString and optLong.
     */
    public static QGroupNotice createTimGroupNotice(QGroupInfo groupInfo) {
        QGroupNotice notice = new QGroupNotice();
        notice.setGroupId(groupInfo.getGroupId());
        notice.setPublisher(groupInfo.getOwnerName());
        try {
            String noticeJsonString = groupInfo.getGroupNotification();
            JSONObject jsonObject = new JSONObject(noticeJsonString);
            notice.setContent(jsonObject.optString("content"));
            // Assigned directly because setPublishTime takes an int and would not accept the long
            // timestamp.
            notice.publishTime = jsonObject.optLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notice;
    }

    public String getContent() {
        return content;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The int argument is widened to the long field.
     */
    public void setPublishTime(int publishTime) {
        this.publishTime = publishTime;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

}
