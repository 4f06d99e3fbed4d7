package com.rallato.clientapp.qim.api.group.common;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

/** A tag the IM backend puts on a group (id and shown name). */
public class QGroupTag implements QIApiBean {
    private String tagId;
    private String tagName;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
