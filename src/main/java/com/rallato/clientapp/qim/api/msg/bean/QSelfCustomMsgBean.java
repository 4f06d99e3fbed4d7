/*
 * Holds one message record as plain strings, and every field can be read and written. The
 * eleven-argument constructor can also fill all of them at once. The raw contentType string is
 * stored unchanged and is only mapped to a MsgContentType when asked. Equality and hashing compare
 * ten of the fields and leave out messageSortValue, so two records that differ only in their sort
 * value count as equal.
 */
package com.rallato.clientapp.qim.api.msg.bean;

import com.rallato.clientapp.qim.api.msg.common.MsgContentType;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

import java.util.Objects;

public class QSelfCustomMsgBean implements QIApiBean {


    /**
     * companyId
     */
    private String companyId;

    /**
     * content
     */
    private String content;

    /**
     * contentType
     */
    private String contentType;

    /**
     * createTime
     */
    private String createTime;

    /**
     * dataId
     */
    private String dataId;

    /**
     * fromAccount
     */
    private String fromAccount;

    /**
     * msgId
     */
    private String msgId;

    /**
     * pcContent
     */
    private String pcContent;

    /**
     * toAccount
     */
    private String toAccount;

    /**
     * updateTime
     */
    private String updateTime;

    /**
     * msg排序字段
     */
    private String messageSortValue;

    /**
     * Leaves every field null until the setters fill them.
     */
    public QSelfCustomMsgBean() {
    }

    /**
     * Arguments are assigned in field order, with messageSortValue last. Because all eleven are
     * Strings, passing two of them in swapped order still compiles and silently fills the wrong
     * fields.
     */
    public QSelfCustomMsgBean(String companyId,
                              String content,
                              String contentType,
                              String createTime,
                              String dataId,
                              String fromAccount,
                              String msgId,
                              String pcContent,
                              String toAccount,
                              String updateTime,
                              String messageSortValue) {
        this.companyId = companyId;
        this.content = content;
        this.contentType = contentType;
        this.createTime = createTime;
        this.dataId = dataId;
        this.fromAccount = fromAccount;
        this.msgId = msgId;
        this.pcContent = pcContent;
        this.toAccount = toAccount;
        this.updateTime = updateTime;
        this.messageSortValue = messageSortValue;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Runs the stored contentType through MsgContentType.valueOfByMineType on every call. Nothing
     * is cached, so a later setContentType changes what this returns.
     */
    public MsgContentType getContentTypeEnum() {
        return MsgContentType.valueOfByMineType(getContentType());
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDataId() {
        return dataId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getMessageSortValue() {
        return messageSortValue;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getPcContent() {
        return pcContent;
    }

    public String getToAccount() {
        return toAccount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setMessageSortValue(String messageSortValue) {
        this.messageSortValue = messageSortValue;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPcContent(String pcContent) {
        this.pcContent = pcContent;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


    @Override
    public boolean equals(Object o) {
        // Identity short-circuit: the same instance is always equal to itself without comparing
        // any fields.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain QSelfCustomMsgBean.
        if (o == null || getClass() != o.getClass()) return false;
        QSelfCustomMsgBean that = (QSelfCustomMsgBean) o;
        // Objects.equals treats two nulls as equal. messageSortValue is not compared, so beans
        // that match in every other field but hold sort values "1" and "2" are equal.
        return Objects.equals(companyId, that.companyId) &&
                Objects.equals(content, that.content) &&
                Objects.equals(contentType, that.contentType) &&
                Objects.equals(createTime, that.createTime) &&
                Objects.equals(dataId, that.dataId) &&
                Objects.equals(fromAccount, that.fromAccount) &&
                Objects.equals(msgId, that.msgId) &&
                Objects.equals(pcContent, that.pcContent) &&
                Objects.equals(toAccount, that.toAccount) &&
                Objects.equals(updateTime, that.updateTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal beans get equal hashes.
        // Changing any of these fields while the bean sits in a hash-based collection changes its
        // hash.
        return Objects.hash(companyId, content, contentType, createTime, dataId, fromAccount, msgId, pcContent, toAccount, updateTime);
    }
}
