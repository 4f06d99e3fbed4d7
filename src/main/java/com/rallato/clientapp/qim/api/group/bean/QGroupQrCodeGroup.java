/*
 * Group details shown when joining by scanned code. It is a data bean whose field initializers
 * supply defaults when a value is never set, and whose raw addType code can be read as an
 * AddTypeEnum.
 */
package com.rallato.clientapp.qim.api.group.bean;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

import enums.AddTypeEnum;

/**
 * 扫码入群的群信息
 */
public class QGroupQrCodeGroup implements QIApiBean {
    /**
     * No initializer, so 0 unless set.
     */
    private int addType;
    private String companyName;
    private String groupId;
    private String id;
    /**
     * Defaults: name, owerId and icon are "", conversation 2, internalFlag -1, memCount 0;
     * companyName, groupId and id stay null until set.
     */
    private String name = "";
    private int conversation = 2;
    private String owerId = "";
    private int internalFlag = -1;
    private int memCount = 0;
    private String icon = "";// 群头像

    public int getAddType() {
        return addType;
    }

    public AddTypeEnum getAddTypeEnum() {
        // Maps the stored code through AddTypeEnum.valueOfByType on every call; the int itself is
        // what gets stored.
        return AddTypeEnum.valueOfByType(addType);
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getConversation() {
        return conversation;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getInternalFlag() {
        return internalFlag;
    }

    public int getMemCount() {
        return memCount;
    }

    public String getName() {
        return name;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setConversation(int conversation) {
        this.conversation = conversation;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInternalFlag(int internalFlag) {
        this.internalFlag = internalFlag;
    }

    public void setMemCount(int memCount) {
        this.memCount = memCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }
}
