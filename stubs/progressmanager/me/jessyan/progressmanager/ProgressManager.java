// Stand-in for ProgressManager (me.jessyan:progressmanager), which is not served on Maven Central.
// It is real: with() adds an OkHttp interceptor that wraps request and response bodies of URLs that
// have listeners, and reports bytes moved to those listeners at most once per refresh interval.
package me.jessyan.progressmanager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.jessyan.progressmanager.body.ProgressBodies;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ProgressManager {
    public static final int DEFAULT_REFRESH_TIME = 150;

    private static final ProgressManager INSTANCE = new ProgressManager();

    private final Map<String, List<ProgressListener>> requestListeners = new ConcurrentHashMap<>();
    private final Map<String, List<ProgressListener>> responseListeners = new ConcurrentHashMap<>();
    private volatile int refreshTime = DEFAULT_REFRESH_TIME;
    private final Interceptor interceptor = this::intercept;

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    /** Adds the progress interceptor to the builder and returns the builder. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        if (!builder.networkInterceptors().contains(interceptor)) {
            builder.addNetworkInterceptor(interceptor);
        }
        return builder;
    }

    public void setRefreshTime(int millis) {
        refreshTime = Math.max(0, millis);
    }

    public void addRequestListener(String url, ProgressListener listener) {
        add(requestListeners, url, listener);
    }

    public void addResponseListener(String url, ProgressListener listener) {
        add(responseListeners, url, listener);
    }

    public void removeRequestListener(String url, ProgressListener listener) {
        List<ProgressListener> l = requestListeners.get(url);
        if (l != null) l.remove(listener);
    }

    public void removeResponseListener(String url, ProgressListener listener) {
        List<ProgressListener> l = responseListeners.get(url);
        if (l != null) l.remove(listener);
    }

    private static void add(Map<String, List<ProgressListener>> map, String url, ProgressListener listener) {
        // A null url or listener is silently ignored here, while the library's add methods reject
        // a null url or listener with a NullPointerException.
        if (url == null || listener == null) return;
        map.computeIfAbsent(url, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    private Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String url = request.url().toString();
        List<ProgressListener> up = requestListeners.get(url);
        if (up != null && !up.isEmpty() && request.body() != null) {
            request = request.newBuilder()
                    .method(request.method(), ProgressBodies.wrap(request.body(), up, refreshTime))
                    .build();
        }
        Response response = chain.proceed(request);
        List<ProgressListener> down = responseListeners.get(url);
        if (down != null && !down.isEmpty() && response.body() != null) {
            response = response.newBuilder()
                    .body(ProgressBodies.wrap(response.body(), down, refreshTime))
                    .build();
        }
        return response;
    }
}
