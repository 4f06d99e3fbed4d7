// Stand-in for OkGo (com.lzy.net:okgo), which is not served on Maven Central. It is a small HTTP
// layer written on the OkHttp client that the app configures: requests really go out through OkHttp.
package com.lzy.okgo.convert;

/** Turns a raw OkHttp response into the call's result type. */
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
