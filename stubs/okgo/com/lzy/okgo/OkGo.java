// Stand-in for OkGo (com.lzy.net:okgo), which is not served on Maven Central. It is a small HTTP
// layer written on the OkHttp client that the app configures: requests really go out through OkHttp.
// OkGo holds that client, the retry count and the main-thread handler that callbacks are posted to.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public final class OkGo {
    /** Least time in milliseconds between two progress callbacks. */
    public static int REFRESH_TIME = 300;

    private static final OkGo INSTANCE = new OkGo();

    private volatile Application context;
    private volatile OkHttpClient okHttpClient;
    private volatile int retryCount = 3;
    private volatile Handler delivery;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public OkGo setRetryCount(int count) {
        if (count < 0) throw new IllegalArgumentException("retryCount must be >= 0");
        retryCount = count;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Handler on the main looper that all callbacks are delivered through. */
    public synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Cancels every queued or running call carrying this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        OkHttpClient client = getOkHttpClient();
        for (okhttp3.Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (okhttp3.Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
