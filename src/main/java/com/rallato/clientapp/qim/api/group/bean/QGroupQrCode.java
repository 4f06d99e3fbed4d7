/*
 * Plain data bean for a group's QR code: its URL, creation time kept as a string, group number and
 * an internal flag, with getters and setters and no logic.
 */
package com.rallato.clientapp.qim.api.group.bean;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

/**
 * 群二维码
 */
public class QGroupQrCode implements QIApiBean {
    // 二维码URL
    private String codeUrl;
    // 创建时间
    private String created;
    // 群编号
    private String groupId;
    /**
     * Held as a String here, while QGroupQrCodeGroup stores its internalFlag as an int.
     */
    private String internalFlag;

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getCreated() {
        return created;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getInternalFlag() {
        return internalFlag;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setInternalFlag(String internalFlag) {
        this.internalFlag = internalFlag;
    }
}
