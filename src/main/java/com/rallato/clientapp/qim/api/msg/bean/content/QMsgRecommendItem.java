package com.rallato.clientapp.qim.api.msg.bean.content;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

/**
 * One recommended entry, holding a knowledge id and its title; both default to empty strings,
 * never null.
 */
public class QMsgRecommendItem implements QIApiBean {

    private String knowledgeId = "";
    private String title = "";

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
