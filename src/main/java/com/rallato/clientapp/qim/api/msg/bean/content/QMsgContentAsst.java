package com.rallato.clientapp.qim.api.msg.bean.content;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

/** A message of an assistant account: the assistant's name and icon, and the HTML body. */
public class QMsgContentAsst implements QIApiBean {
    private String name;
    private String icon;
    private String html;
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getHtml() {
        return html;
    }

    public String getUrl() {
        return url;
    }
}
