package com.rallato.clientapp.qim.http.bean;

/**
 * Response wrapper of the app backend (full URLs and "/qzd-bff-app/..." paths): code 0 means
 * success, data holds the payload.
 */
public class QQzdServerStatusBean<T> implements QIApiBean {
    public int code;
    public String msg;
    public T data;

    public boolean isReqSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "QQzdServerStatusBean{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
