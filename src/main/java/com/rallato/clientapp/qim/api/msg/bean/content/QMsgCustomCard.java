/*
 * Holds a link card message filled field by field through the setters. buildContent serializes it
 * with Gson into the JSON body of the message.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

/** A link card message: icon, title, description, two summary lines and the target url. */
public class QMsgCustomCard implements QIApiBean {
    private String icon;
    private String title;
    private String desc;
    private String summary;
    private String summary2;
    private String url;

    /**
     * A new Gson writes each field under its field name and by default skips nulls, so an unset
     * summary2 or icon is missing from the JSON rather than written as null. Renaming a field
     * therefore changes the message format.
     */
    public String buildContent() {
        return new Gson().toJson(this);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary2() {
        return summary2;
    }

    public void setSummary2(String summary2) {
        this.summary2 = summary2;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
