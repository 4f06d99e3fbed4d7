package com.rallato.clientapp.qim.http.bean;

/**
 * Response wrapper of the IM backend (paths "im/..."): errorCode 0 means success, content holds
 * the payload.
 */
public class QServerStatusBean<T> implements QIApiBean {
    public int errorCode;
    public String errorMsg;
    public T content;

    public boolean isReqSuccess() {
        return errorCode == 0;
    }

    @Override
    public String toString() {
        return "QServerStatusBean{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "', content=" + content + '}';
    }
}
