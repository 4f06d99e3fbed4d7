package com.rallato.library.http;

/**
 * A server response: its status code and message and the payload in {@code data}, which is null
 * when the response carries none.
 */
public class HttpResult<T> {

    public int code;

    public String msg;

    public T data;

    public HttpResult() {
    }

    /** A copy of another response's status, to carry a payload derived from it. */
    public HttpResult(HttpResult<?> other) {
        this.code = other.code;
        this.msg = other.msg;
    }

    /** 0 means success. */
    public boolean getSuccess() {
        return code == 0;
    }

    /** Marks the response as successful (code 0) or failed. */
    public void setSuccess(boolean success) {
        this.code = success ? 0 : -1;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
