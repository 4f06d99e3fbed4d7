// Stand-in for OkGo (com.lzy.net:okgo), which is not served on Maven Central. It is a small HTTP
// layer written on the OkHttp client that the app configures: requests really go out through OkHttp.
// Raised for a response whose HTTP code is not 2xx.
package com.lzy.okgo.exception;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
