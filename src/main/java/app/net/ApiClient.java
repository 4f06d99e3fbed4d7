/*
 * Builds the app's HTTP stack once. It creates two Retrofit services of the same FaceGroupApi
 * interface: one on ApiConfig.BASE_URL and one on a base URL the caller supplies. Both share one
 * OkHttpClient, whose interceptor stamps account, device and version headers on each request. A
 * second client with a longer timeout is handed to OkGo for downloads. init3 must run before
 * getDefaultApi or getCustomApi, because instance stays null until then. The user agent is static
 * state, seeded from preferences and refreshed in the background from the WebView default.
 */
package app.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;
import com.tencent.smtt.sdk.WebSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.antifraud.AntiFraudManager;
import app.account.AccountCache;
import app.util4.PrefsHelper;
import app.util5.ApiConfig;
import api.QimManager;
import im.face.FaceGroupApi;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Read by the header interceptor on each request; it stays null until init3 fills it from
     * preferences.
     */
    private static String userAgent;
    /**
     * Cached versionName, filled lazily by getAppVersion on the first request that needs it.
     */
    private static String appVersion;
    private static ApiClient instance;
    private FaceGroupApi defaultApi;
    private FaceGroupApi customApi;

    /**
     * Called only from init3, so once an instance exists, later customBaseUrl values are ignored.
     */
    private ApiClient(@NonNull String customBaseUrl) {
        OkHttpClient defaultClient = createClient(10, HttpLoggingInterceptor.Level.BODY);
        GsonConverterFactory factory1 = GsonConverterFactory.create();
        RxJava2CallAdapterFactory factory2 = RxJava2CallAdapterFactory.create();

        Retrofit defaultRetrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .client(defaultClient)
                .addConverterFactory(factory1)
                .addCallAdapterFactory(factory2)
                .build();
        Retrofit customRetrofit = new Retrofit.Builder()
                .baseUrl(customBaseUrl)
                .client(defaultClient)
                .addConverterFactory(factory1)
                .addCallAdapterFactory(factory2)
                .build();
        defaultApi = defaultRetrofit.create(FaceGroupApi.class);
        customApi = customRetrofit.create(FaceGroupApi.class);

        // A 30-second connect timeout gives downloads 60-second reads, against 10 and 20 seconds
        // for API calls.
        OkHttpClient downloadHttpClient = createClient(30, HttpLoggingInterceptor.Level.HEADERS);

        OkGo.getInstance().init(QimManager.getApplication())
                .setOkHttpClient(downloadHttpClient)
                .setRetryCount(0);
        OkGo.REFRESH_TIME = 68;
        OkDownload.getInstance().getThreadPool().setCorePoolSize(3);
    }

    private OkHttpClient createClient(int connectTimeout, HttpLoggingInterceptor.Level logLevel) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
        });
        logging.setLevel(logLevel);
        builder.addInterceptor(logging);

        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        // Read timeout is twice the connect timeout, so 10 gives a 20-second read limit.
        builder.readTimeout(connectTimeout * 2, TimeUnit.SECONDS);
        builder.writeTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.protocols(Collections.unmodifiableList(
                Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1)
        ));

        // Values are read from AccountCache at request time, so a new token or account takes
        // effect without rebuilding the clients.
        builder.addInterceptor(chain -> {
            Request.Builder builder1 = chain.request().newBuilder()
                    .addHeader("clientType", String.valueOf(257))
                    .addHeader("platform", String.valueOf(QimManager.getSdkAppId()))
                    .addHeader("userId", AccountCache.getIdentifier())
                    .addHeader("companyId", AccountCache.getCompanyId())
                    .addHeader("token", AccountCache.getToken())
                    .addHeader("accessToken", AccountCache.getToken())
                    .addHeader("signature", AccountCache.getSignedToken())
                    .addHeader("User-Agent", getUserAgent())
                    .addHeader("version", getAppVersion())
                    .addHeader("im-version", String.valueOf(1))
                    .addHeader("cookie", "token=" + AccountCache.getToken());
            builder1.addHeader("device-id", AntiFraudManager.getDeviceId2());
            Request newRequest = builder1.build();
            return chain.proceed(newRequest);
        });
        return builder.build();
    }

    private static String getUserAgent() {
        return userAgent;
    }

    public static FaceGroupApi getCustomApi() {
        return instance.customApi;
    }

    public static FaceGroupApi getDefaultApi() {
        return instance.defaultApi;
    }

    private static String getAppVersion() {
        try {
            // The empty check also treats null as missing, so a lookup that stored null is retried
            // on the next call.
            if (TextUtils.isEmpty(appVersion)) {
                Context context = QimManager.getApplication();
                PackageManager pm = context.getPackageManager();
                // 获得应用信息
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                appVersion = pi.versionName;
            }
        } catch (Exception ignore) {
            // Falls back to the user agent string, which may still be null if init3 has not yet
            // set it.
            appVersion = getUserAgent();
        }
        return appVersion;
    }


    /**
     * Double-checked locking builds the singleton only once, but the user-agent steps below run on
     * every call.
     */
    public static void init3(@NonNull String customBaseUrl) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(customBaseUrl);
                }
            }
        }
        // A stored value takes precedence over the system http.agent property, so the last WebView
        // agent saved survives restarts.
        userAgent = PrefsHelper.INSTANCE.getPreferences("UserAgent").getString("userAgent-2", System.getProperty("http.agent"));
        // The WebView agent is fetched off the caller's thread; if that fails, the preference or
        // system value stays in use.
        new Thread(() -> {
            try {
                setUserAgent(WebSettings.getDefaultUserAgent(QimManager.getApplication()));
            } catch (Exception ignore) {
            }
        }).start();
    }

    public static void setUserAgent(String userAgent1) {
        // Empty or null agents are dropped, so a failed lookup never overwrites a stored value.
        if (TextUtils.isEmpty(userAgent1)) {
            return;
        }
        userAgent = userAgent1;
        // commit writes synchronously; when reached from init3 it runs on the background thread,
        // not the caller's.
        PrefsHelper.INSTANCE.getPreferences("UserAgent").edit().putString("userAgent-2", userAgent1).commit();
    }
}
