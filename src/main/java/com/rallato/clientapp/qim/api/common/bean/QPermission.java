/*
 * Holds boolean permission flags carried by an API response, one per action such as sendMsg,
 * addUser, delUser or onTop. Every flag starts true except the group-notice flag, which starts
 * false, so a fresh instance allows every action and is not marked as a group notice. The class
 * only stores values; no method combines or checks them.
 */
package com.rallato.clientapp.qim.api.common.bean;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

public class QPermission implements QIApiBean {

    /**
     * Returns a new object with the field defaults, so each caller gets a separate copy and can
     * change it without affecting other callers.
     */
    public static QPermission allAllowPermission() {
        return new QPermission();
    }

    private boolean sendMsg = true;
    private boolean changeAttr = true;
    private boolean addUser = true;
    private boolean delUser = true;
    private boolean memberDetail = true;
    private boolean callUser = true;
    private boolean groupDetail = true;
    private boolean noDisturbing = true;
    private boolean onTop = true;
    /**
     * This is the only field with an is prefix; it is read by isGroupNotice and written by
     * setGroupNotice.
     */
    private boolean isGroupNotice = false;

    public boolean isAddUser() {
        return addUser;
    }

    public boolean isCallUser() {
        return callUser;
    }

    public boolean isChangeAttr() {
        return changeAttr;
    }

    public boolean isDelUser() {
        return delUser;
    }

    public boolean isGroupDetail() {
        return groupDetail;
    }

    public boolean isGroupNotice() {
        return isGroupNotice;
    }

    public boolean isMemberDetail() {
        return memberDetail;
    }

    public boolean isNoDisturbing() {
        return noDisturbing;
    }

    public boolean isOnTop() {
        return onTop;
    }

    public boolean isSendMsg() {
        return sendMsg;
    }

    public void setAddUser(boolean addUser) {
        this.addUser = addUser;
    }

    public void setCallUser(boolean callUser) {
        this.callUser = callUser;
    }

    public void setChangeAttr(boolean changeAttr) {
        this.changeAttr = changeAttr;
    }

    public void setDelUser(boolean delUser) {
        this.delUser = delUser;
    }

    public void setGroupDetail(boolean groupDetail) {
        this.groupDetail = groupDetail;
    }

    public void setGroupNotice(boolean groupNotice) {
        isGroupNotice = groupNotice;
    }

    public void setMemberDetail(boolean memberDetail) {
        this.memberDetail = memberDetail;
    }

    public void setNoDisturbing(boolean noDisturbing) {
        this.noDisturbing = noDisturbing;
    }

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    public void setSendMsg(boolean sendMsg) {
        this.sendMsg = sendMsg;
    }
}
