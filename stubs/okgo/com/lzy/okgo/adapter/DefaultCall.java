// Stand-in for OkGo (com.lzy.net:okgo), which is not served on Maven Central. It is a small HTTP
// layer written on the OkHttp client that the app configures: requests really go out through OkHttp.
// DefaultCall runs the request through OkHttp (retrying failed attempts up to the request's retry
// count), converts the body with the callback or the request's converter, and posts the outcome to
// the main thread: onStart, then onSuccess or onError, then onFinish. A non-2xx code is an error.
package com.lzy.okgo.adapter;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;

public class DefaultCall<T> implements Call<T> {
    private final Request<T, ? extends Request> request;
    private volatile okhttp3.Call rawCall;
    private volatile boolean executed;
    private volatile boolean canceled;

    public DefaultCall(Request<T, ? extends Request> request) {
        this.request = request;
    }

    @Override
    public Response<T> execute() throws Exception {
        markExecuted();
        okhttp3.Response raw = null;
        try {
            raw = runWithRetry();
            T body = convert(raw, request.getConverter());
            return Response.success(false, body, rawCall, raw);
        } catch (Throwable t) {
            return Response.error(false, rawCall, raw, t);
        }
    }

    @Override
    public void execute(final Callback<T> callback) {
        markExecuted();
        HttpUtils.runOnUiThread(() -> callback.onStart(request));
        new Thread(() -> {
            okhttp3.Response raw = null;
            Response<T> result;
            try {
                raw = runWithRetry();
                Converter<T> conv = callback != null ? callback : request.getConverter();
                T body = convert(raw, conv);
                result = Response.success(false, body, rawCall, raw);
            } catch (Throwable t) {
                result = Response.error(false, rawCall, raw, t);
            }
            final Response<T> r = result;
            HttpUtils.runOnUiThread(() -> {
                if (r.isSuccessful()) callback.onSuccess(r); else callback.onError(r);
                callback.onFinish();
            });
        }, "OkGo-call").start();
    }

    private okhttp3.Response runWithRetry() throws IOException {
        IOException last = null;
        int attempts = Math.max(0, request.getRetryCount()) + 1;
        for (int i = 0; i < attempts && !canceled; i++) {
            rawCall = request.getRawCall();
            if (canceled) rawCall.cancel();
            try {
                return rawCall.execute();
            } catch (IOException e) {
                last = e;
            }
        }
        throw last != null ? last : new IOException("Canceled");
    }

    private T convert(okhttp3.Response raw, Converter<T> conv) throws Throwable {
        if (!raw.isSuccessful()) {
            int code = raw.code();
            String msg = raw.message();
            raw.close();
            throw new HttpException(code, msg);
        }
        if (conv == null) {
            raw.close();
            return null;
        }
        return conv.convertResponse(raw);
    }

    private synchronized void markExecuted() {
        if (executed) throw new IllegalStateException("Already executed.");
        executed = true;
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call c = rawCall;
        if (c != null) c.cancel();
    }

    @Override
    public boolean isCanceled() {
        okhttp3.Call c = rawCall;
        return canceled || (c != null && c.isCanceled());
    }
}
