/*
 * Builds and caches the app's shared OkHttpClient instances and a legacy Retrofit service, and
 * holds the values sent as request headers. init reads the stored user agent, the channel values
 * and the list of paths the LogInterceptor skips; it must run before getHttpClient or
 * createPlainClient, which add that interceptor. Clients are built once on first request, but the
 * header interceptor reads the static fields on every call, so later setUid, setCanaryTag or
 * setChannelVersion calls still reach requests. setDebug changes the debug flag and reruns init so
 * the user agent is rebuilt.
 */
package net.jalvovia;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rallato.clientapp.common.R;
import com.rallato.clientapp.common.UserAgentKt;
import com.rallato.library.http.GsonStringConverterFactory;

import java.util.concurrent.TimeUnit;

import app.antifraud.AntiFraudManager;
import app.util.apk.ApkDigestCache;
import appinfo.AppInfoUtils;
import app.debug.UrlConfig;
import app.util4.PrefsHelper;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpManager {

    /**
     * Built lazily by getHttpClient and reused afterwards; carries the common headers, the app
     * hook and logging.
     */
    private static OkHttpClient client;
    private static OkHttpClient progressClient;
    /**
     * Full user agent built by setUserAgent; stays empty until a non-empty raw agent is supplied.
     */
    private static String userAgent = "";
    private static String appVersion = "";
    private static boolean debugMode;
    /**
     * Sent as the channel and add-channel headers; init turns null lookups into empty strings.
     */
    private static String channel = "", addChannel = "";
    private static String uid = "";
    /**
     * Created in init; the same instance is added to each client built afterwards, so a later init
     * does not change clients already built.
     */
    private static Interceptor ignoreUrlInterceptor;
    private static String canaryTag;
    /**
     * Optional hooks read on every request, so setting them after a client is built still takes
     * effect; null lets the request pass straight through.
     */
    private static Interceptor appInterceptor;
    private static Interceptor networkInterceptor;
    private Retrofit retrofit;
    private ApiService apiService;

    // 添加公共的 OkHttpClient.Builder 配置方法
    private static OkHttpClient.Builder applyCommonConfig(OkHttpClient.Builder builder) {
        // OkHttp requires HTTP_1_1 in this list; HTTP/2 is used only where the server negotiates
        // it.
        builder.protocols(ListUtils.listOf(Protocol.HTTP_2, Protocol.HTTP_1_1));
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        //添加拦截器
        builder.addInterceptor(chain -> {
            // addHeader appends, so a header already on the request is sent twice rather than
            // replaced.
            Request.Builder requestBuilder = chain.request().newBuilder()
                    .addHeader("version", appVersion)
                    .addHeader("User-Agent", getUserAgent())
                    .addHeader("channel", channel)
                    .addHeader("uid", uid)
                    .addHeader("add-channel", addChannel);
            // device-id is added only when UrlConfig reports logging as not disabled.
            if (!UrlConfig.isLoggingDisabled()) {
                requestBuilder.addHeader("device-id", AntiFraudManager.getDeviceId2());
            }
            // A null or empty canary tag sends no Qzd-Canary header.
            if (canaryTag != null && !canaryTag.isEmpty()) {
                requestBuilder.addHeader("Qzd-Canary", canaryTag);
            }
            return chain.proceed(requestBuilder.build());
        });

        return builder;
    }

    //获取带进度条的 OkHttpClient Client
    public static OkHttpClient getFileHttpClient() {
        if (progressClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Added before the common config, so the network hook sees the request before the
            // version, uid and channel headers are set.
            builder.addInterceptor(chain -> {
                if (networkInterceptor != null) {
                    return networkInterceptor.intercept(chain);
                } else {
                    return chain.proceed(chain.request());
                }
            });

            // Keeps at most one idle connection, evicted after one minute unused.
            builder.connectionPool(new ConnectionPool(1, 1, TimeUnit.MINUTES));

            // 应用通用配置
            builder = applyCommonConfig(builder);

            // Hands the builder to ProgressManager so it can attach its progress tracking, then
            // builds the client once.
            progressClient = ProgressManager.getInstance().with(builder).build();
        }
        return progressClient;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static OkHttpClient getHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // 应用通用配置
            builder = applyCommonConfig(builder);
            // Added after the common config, so the app hook sees the headers already set.
            builder.addInterceptor(chain -> {
                if (appInterceptor != null) {
                    return appInterceptor.intercept(chain);
                } else {
                    return chain.proceed(chain.request());
                }
            });
            // 日志拦截器
            if (UrlConfig.isTrackingDisabled()) {
                builder.addInterceptor(createLogInterceptor());
            }
            // Added last so it sees the final request and the response; the field is only assigned
            // in init, so init must run first.
            builder.addInterceptor(ignoreUrlInterceptor);

            client = builder.build();
        }
        return client;
    }

    public static HttpManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns a new client on each call, with default timeouts and none of the common headers or
     * hooks, only the optional logger and the path-aware LogInterceptor.
     */
    public static OkHttpClient createPlainClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (UrlConfig.isTrackingDisabled()) {
            builder.addInterceptor(createLogInterceptor());
        }
        builder.addInterceptor(ignoreUrlInterceptor);
        return builder.build();
    }

    private static Interceptor createLogInterceptor() {
        // BODY level formats whole request and response bodies in addition to headers.
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(message -> {
        });
        logInterceptor.setLevel(logLevel);
        return logInterceptor;
    }

    public static String getUserAgentWithCanary() {
        // Example: user agent "UA/1" and tag "t1" give "UA/1 canary(Qzd-Canary/t1)"; without a tag
        // the plain agent is returned.
        if (canaryTag != null && !canaryTag.isEmpty()) {
            return userAgent + " canary(Qzd-Canary/" + canaryTag + ")";
        }
        return userAgent;
    }

    public static void init(Context context) {
        // Uses the raw agent saved by setUserAgent, or the system http.agent property when none is
        // stored; an empty value leaves the current agent unchanged.
        String ua = PrefsHelper.INSTANCE.getPreferences("UserAgent").getString("userAgent", System.getProperty("http.agent"));

        setUserAgent(context, ua);
        channel = ApkDigestCache.getApkHash(context.getApplicationContext());
        if (channel == null) {
            channel = "";
        }
        addChannel = AppInfoUtils.getChannelId(context);
        if (addChannel == null) {
            addChannel = "";
        }
        String[] noLoggingUrl = context.getResources().getStringArray(
                R.array.ignore_url
        );
        // Replaces the interceptor instance; clients built earlier keep the old one.
        ignoreUrlInterceptor = new LogInterceptor(noLoggingUrl);
    }

    public static boolean isCompanyHost(@NonNull Request request) {
        String host = request.url().host();
        // Substring test, so any host containing the fragment between dots matches, whatever comes
        // before or after it.
        return !TextUtils.isEmpty(host) && host.contains(".company-example.");
    }

    public static void setNetworkInterceptor(Interceptor interceptor) {
        networkInterceptor = interceptor;
    }

    public static void setAppInterceptor(Interceptor interceptor) {
        appInterceptor = interceptor;
    }

    public static void setUserAgent(Context context, String ua) {
        if (TextUtils.isEmpty(ua)) {
            return;
        }
        // The built agent depends on debugMode, which is why setDebug assigns the flag before
        // calling init.
        userAgent = UserAgentKt.buildUserAgent(context, ua, debugMode);
        // Stores the raw input, not the built agent, so init can rebuild it later with the current
        // debug flag.
        PrefsHelper.INSTANCE.getPreferences("UserAgent").edit()
                .putString("userAgent", ua).apply();
    }

    public static void setDebug(Context context, boolean debug) {
        debugMode = debug;
        // Reruns init so the user agent is rebuilt with the new flag and the channel values and
        // ignore list are reloaded.
        init(context);
    }

    public static void setCanaryTag(String canaryTag) {
        HttpManager.canaryTag = canaryTag;
    }

    public static void setUid(String uid) {
        HttpManager.uid = uid;
    }

    public static void setChannelVersion(String version) {
        appVersion = version;
    }

    private static final class SingletonHolder {
        /**
         * Created when the holder class is first initialized, which the JVM does once on the first
         * getInstance call.
         */
        private static final HttpManager INSTANCE = new HttpManager();

        static HttpManager getInstance() {
            return INSTANCE;
        }
    }

    private HttpManager() {
    }

    @Deprecated
    public Retrofit getRetrofit() {
        if (retrofit == null) {
            // Built once with the shared client, the release base URL, a string converter and the
            // RxJava2 adapter that lets ApiService return Observable<String>; relative @Url values
            // resolve against this base.
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.getAppUrl("release"))
                    .client(getHttpClient())
                    .addConverterFactory(GsonStringConverterFactory.createDefault())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    @Deprecated
    public ApiService getApiService() {
        if (apiService == null) {
            // Created from the cached Retrofit on first use and then reused.
            apiService = getRetrofit().create(ApiService.class);
        }
        return apiService;
    }
}
