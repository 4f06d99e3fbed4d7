package com.rallato.library.http;

/**
 * A server response: its status code and message and the payload in {@code data}, which is null
 * when the response carries none.
 */
public class HttpResult<T> {

    public int code;

    public String msg;

    public T data;
}
