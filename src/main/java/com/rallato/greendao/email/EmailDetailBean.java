/*
 * Holds one email message as a Serializable bean: server identity, folder, addresses, subject and
 * body, attachment and inline-content strings, plus screen state such as selection and edit mode.
 * Most fields have a plain getter and setter. Two helpers derive values: getAttachmentData turns a
 * null attachment flag into false, and getSendShowName picks the sender name or, when it is blank,
 * the sender address for display.
 */
package com.rallato.greendao.email;

import java.io.Serializable;

import app.util4.StringHelper;

/**
 * @Description 邮箱模型对象
 */
public class EmailDetailBean implements Serializable {
    /**
     * An explicit version stops Java serialization from computing one from the class shape, so
     * adding a field does not by itself make older serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;
    private Long id;
    private String mailId;
    // 是否存在附件
    private Boolean attachment;
    // 服务器中邮件唯一标识
    private Long uid;
    private Integer msgNum;
    private String folderReqName;
    private String flag;
    private String subject;
    private String senderName;
    private String sender;
    private String recipients;
    private String ccs;
    private String quietlyccs;
    private String content;
    private String folderViewName;
    /**
     * A primitive, so it reads 0 when never set, unlike the boxed fields, which stay null.
     */
    private long sendDate;
    private boolean redBanner;
    //数据库里是否有邮件详情
    private boolean haveDetail;
    //是否选中
    private boolean isSelected;
    //是否开启编辑功能
    private boolean isEdit;
    //附件
    private String enclosureStr;
    //内嵌文件的cid
    private String cidStr;
    //转码后的内容
    private String transContent;
    //回复
    private String reString;

    private String headUrl;
    //区分草稿

    private Integer isDraft;
    // 是否已读
    private boolean alRead;

    /**
     * Sets 22 fields; folderViewName, isSelected, isEdit, reString and isDraft keep their defaults
     * of null or false. Argument order differs from field order: sender comes before senderName,
     * and attachment and alRead follow redBanner, so callers must match positions exactly.
     */
    public EmailDetailBean(Long id, String mailId, Long uid, Integer msgNum, String folderReqName, String flag,
                           String subject, String sender, String senderName, String recipients, String ccs, String quietlyccs,
                           String content, long sendDate, boolean redBanner, Boolean attachment, boolean alRead,String enclosureStr,String cidStr,boolean haveDetail,String headUrl,String transContent) {
        this.id = id;
        this.mailId = mailId;
        this.uid = uid;
        this.msgNum = msgNum;
        this.folderReqName = folderReqName;
        this.flag = flag;
        this.subject = subject;
        this.sender = sender;
        this.senderName = senderName;
        this.recipients = recipients;
        this.ccs = ccs;
        this.quietlyccs = quietlyccs;
        this.content = content;
        this.sendDate = sendDate;
        this.redBanner = redBanner;
        this.attachment = attachment;
        this.alRead = alRead;
        this.enclosureStr = enclosureStr;
        this.cidStr=cidStr;
        this.haveDetail=haveDetail;
        this.headUrl=headUrl;
        this.transContent=transContent;
    }

    /**
     * Leaves every object field null and every primitive false or 0, which is why the attachment
     * and display-name helpers handle null.
     */
    public EmailDetailBean() {
    }

    public boolean getAlRead() {
        return this.alRead;
    }

    public void setAlRead(boolean alRead) {
        this.alRead = alRead;
    }

    /**
     * May return null, unlike getAttachmentData.
     */
    public Boolean getAttachment() {
        return this.attachment;
    }

    /**
     * A null flag, as after the no-arg constructor, reads as false; TRUE and FALSE unbox to
     * themselves.
     */
    public boolean getAttachmentData() {
        if (attachment == null) {
            return false;
        } else {
            return attachment;
        }
    }

    public void setAttachment(Boolean attachment) {
        this.attachment = attachment;
    }

    public Long getUid() {
        return this.uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getMsgNum() {
        return this.msgNum;
    }

    public void setMsgNum(Integer msgNum) {
        this.msgNum = msgNum;
    }

    public String getFolderReqName() {
        return folderReqName;
    }

    public void setFolderReqName(String folderReqName) {
        this.folderReqName = folderReqName;
    }

    public String getFlag() {
        return this.flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }


    public String getCcs() {
        return this.ccs;
    }

    public void setCcs(String ccs) {
        this.ccs = ccs;
    }

    public String getQuietlyccs() {
        return this.quietlyccs;
    }

    public void setQuietlyccs(String quietlyccs) {
        this.quietlyccs = quietlyccs;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMailId() {
        return this.mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public long getSendDate() {
        return this.sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }


    public boolean getRedBanner() {
        return this.redBanner;
    }

    public void setRedBanner(boolean redBanner) {
        this.redBanner = redBanner;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getEnclosureStr() {
        return enclosureStr;
    }

    public void setEnclosureStr(String enclosureStr) {
        this.enclosureStr = enclosureStr;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * 发件人名称为空时显示发件人地址
     */
    public String getSendShowName() {
        // A blank name, meaning null, empty or whitespace per StringHelper.isBlank, falls back to
        // the address; the address itself may still be null.
        if (StringHelper.isBlank(senderName)) {
            return sender;
        } else {
            // Chosen only when senderName has visible text.
            return senderName;
        }
    }

    /**
     * Neither constructor sets the selection or edit flags, so both start false on every new
     * instance.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getReString() {
        return reString;
    }

    public void setReString(String reString) {
        this.reString = reString;
    }

    /**
     * getHaveDetail and isHaveDetail read the same field and always agree.
     */
    public boolean getHaveDetail() {
        return this.haveDetail;
    }

    public boolean isHaveDetail() {
        return haveDetail;
    }

    public void setHaveDetail(boolean haveDetail) {
        this.haveDetail = haveDetail;
    }

    /**
     * Boxed and never set by a constructor, so it stays null until setIsDraft is called.
     */
    public Integer getIsDraft() {
        return this.isDraft;
    }

    public void setIsDraft(Integer isDraft) {
        this.isDraft = isDraft;
    }

    public String getCidStr() {
        return this.cidStr;
    }

    public void setCidStr(String cidStr) {
        this.cidStr = cidStr;
    }

    public String getTransContent() {
        return this.transContent;
    }

    public void setTransContent(String transContent) {
        this.transContent = transContent;
    }


}
