// Stand-in for OkGo (com.lzy.net:okgo), which is not served on Maven Central. It is a small HTTP
// layer written on the OkHttp client that the app configures: requests really go out through OkHttp.
// Request<T, R> is the common builder: URL, headers, params, converter, an optional upload-progress
// interceptor and an optional preset Call; R is the concrete request type returned for chaining.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.DefaultCall;
import com.lzy.okgo.convert.Converter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String url;
    protected String baseUrl;
    protected transient OkHttpClient client;
    protected transient Object tag;
    protected int retryCount;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
    protected transient Converter<T> converter;
    protected transient ProgressRequestBody.UploadInterceptor uploadInterceptor;
    protected transient Call<T> call;
    protected transient okhttp3.Request rawRequest;

    public Request(String url) {
        this.url = url;
        this.baseUrl = url;
        this.retryCount = OkGo.getInstance().getRetryCount();
    }

    public R tag(Object tag) { this.tag = tag; return (R) this; }
    public R retryCount(int count) { this.retryCount = count; return (R) this; }
    public R client(OkHttpClient client) { this.client = client; return (R) this; }
    public R headers(String key, String value) { headers.put(key, value); return (R) this; }
    public R removeHeader(String key) { headers.remove(key); return (R) this; }

    public R params(String key, String value) {
        if (key != null) {
            List<String> list = params.get(key);
            if (list == null) {
                list = new ArrayList<>();
                params.put(key, list);
            }
            list.clear();
            list.add(value);
        }
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue());
        return (R) this;
    }

    public R converter(Converter<T> converter) { this.converter = converter; return (R) this; }

    public R uploadInterceptor(ProgressRequestBody.UploadInterceptor interceptor) {
        this.uploadInterceptor = interceptor;
        return (R) this;
    }

    /** Presets the Call that adapt() hands out. */
    public R call(Call<T> call) { this.call = call; return (R) this; }

    public String getUrl() { return url; }
    public String getBaseUrl() { return baseUrl; }
    public Object getTag() { return tag; }
    public int getRetryCount() { return retryCount; }
    public Converter<T> getConverter() { return converter; }
    public Map<String, String> getHeaders() { return headers; }
    public Map<String, List<String>> getParams() { return params; }
    public ProgressRequestBody.UploadInterceptor getUploadInterceptor() { return uploadInterceptor; }

    public OkHttpClient getClient() {
        return client != null ? client : OkGo.getInstance().getOkHttpClient();
    }

    public abstract String getMethod();

    /** The body to send, or null for a request without one. */
    protected abstract RequestBody generateRequestBody();

    /** Builds the OkHttp request; extra headers (such as Range) may be added by the caller. */
    public okhttp3.Request.Builder generateRawRequestBuilder() {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getValue() != null) b.header(e.getKey(), e.getValue());
        }
        if (tag != null) b.tag(tag);
        RequestBody body = generateRequestBody();
        if (body != null && uploadInterceptor != null) {
            body = new ProgressRequestBody(body, uploadInterceptor);
        }
        b.url(buildUrl());
        b.method(getMethod(), body);
        return b;
    }

    protected String buildUrl() {
        return url;
    }

    public okhttp3.Call getRawCall() {
        rawRequest = generateRawRequestBuilder().build();
        return getClient().newCall(rawRequest);
    }

    public Call<T> adapt() {
        if (call == null) {
            call = new DefaultCall<>(this);
        }
        return call;
    }

    /** Runs the request on the calling thread and returns the raw OkHttp response. */
    public okhttp3.Response execute() throws java.io.IOException {
        return getRawCall().execute();
    }
}
