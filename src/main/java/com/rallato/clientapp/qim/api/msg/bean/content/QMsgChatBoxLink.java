/*
 * Holds a link card's title, subtitle, icon and target url for reading only; nothing in the class
 * assigns the fields, so they stay null unless filled from outside.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

/** The link card under a chat-bot answer. */
public class QMsgChatBoxLink implements QIApiBean {
    private String title;
    private String subTitle;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
