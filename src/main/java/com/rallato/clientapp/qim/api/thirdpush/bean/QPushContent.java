package com.rallato.clientapp.qim.api.thirdpush.bean;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

/**
 * The extra data of an IM offline push (JSON in the push's ext): sender, receiver (user or group
 * id), conversation type (1 single, 2 group), titles and the application name of a card.
 */
public class QPushContent implements QIApiBean {
    private String from;
    private String to;
    private int conversation;
    private String pushTitle;
    private String contentTitle;
    private String applicationName;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getConversation() {
        return conversation;
    }

    public void setConversation(int conversation) {
        this.conversation = conversation;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    @Override
    public String toString() {
        return "QPushContent{from='" + from + "', to='" + to + "', conversation=" + conversation + '}';
    }
}
