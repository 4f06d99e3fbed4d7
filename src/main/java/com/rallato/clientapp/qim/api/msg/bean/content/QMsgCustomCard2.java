package com.rallato.clientapp.qim.api.msg.bean.content;

import android.text.Html;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

import java.util.List;

/**
 * 自定义卡片
 */
public class QMsgCustomCard2 implements QIApiBean {

    private String icon = "";
    private String title = "";
    private String desc = "";
    private String desc2 = "";
    private String url = "";
    private List<String> tags = null;
    private String textMsg;
    private String isCommonCustomer;
    private QTipCardExtant cardExtant;
    private String virtualPath = "";
    /**
     * Serializes every field of this object with Gson, so a field added here also lands in the
     * sent card content; fields that are null are left out of the output.
     */
    public String buildContent() {
        return new Gson().toJson(this);
    }

    public QTipCardExtant getCardExtant() {
        return cardExtant;
    }

    public void setCardExtant(QTipCardExtant cardExtant) {
        this.cardExtant = cardExtant;
    }



    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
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
        // Literal "/n" and "/r" sequences are stripped, then HTML is rendered to plain text. Null
        // and empty strings are stored unchanged.
        if (desc != null && !desc.isEmpty()) {
            this.desc = Html.fromHtml(desc.replace("/n","").replace("/r","")).toString();
        } else {
            this.desc = desc;
        }
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        if (desc2 != null && !desc2.isEmpty()) {
            this.desc2 = Html.fromHtml(desc2.replace("/n","").replace("/r","")).toString();
        } else {
            this.desc2 = desc2;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getIsCommonCustomer() {
        return isCommonCustomer;
    }

    public void setIsCommonCustomer(String isCommonCustomer) {
        this.isCommonCustomer = isCommonCustomer;
    }

    /**
     * 仅展示 textMsg标识文字
     */
    public boolean isOnlyShowText(){
        // Only the exact string "2" turns on text-only display; null or any other value shows the
        // full card.
        return "2".equals(this.isCommonCustomer);
    }

    public String getVirtualPath() {
        return virtualPath;
    }

    public void setVirtualPath(String virtualPath) {
        this.virtualPath = virtualPath;
    }
}
