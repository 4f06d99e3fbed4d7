/*
 * Keeps process-wide IM client state in one lazily created singleton: the Application, a stored
 * app id, user id, a UUID, a main-thread Handler and a push handler, mostly read through static
 * getters. setApplication must come before init, or init throws IllegalStateException. init starts
 * the IM SDK, routes kick-offline and signature-expiry events to QimLoginManager, derives the UUID
 * and opens file logging where the process calls for it. In the main process it also sets up
 * ApiClient and runs the optional callback. runWhenInitialized runs a callback at once if the SDK
 * start succeeded, else queues it for runInitCallbacks.
 */
package api;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import app.net.ApiClient;
import app.push.third.ThirdPushHandler;
import app.stats.InitCallback;
import app.account.QimAccountApi;
import app.util5.ApiConfig;
import app.util5.AppUtils;

public final class QimManager {

    private String userId;
    /**
     * Static singleton that keeps the Application reachable for the whole process; the lint
     * warning about that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static QimManager instance;
    private int sdkAppId;
    private String uuid;
    private Application application;
    /**
     * Holds initSDK's return value; it is false before init or after a failed start, and then
     * runWhenInitialized queues callbacks instead of running them.
     */
    private boolean initialized = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set semantics: adding the same callback twice keeps one entry; entries stay in the set after
     * runInitCallbacks has run them.
     */
    private Set<InitCallback> initCallbacks = new HashSet<>();
    private ThirdPushHandler imListener;

    private QimManager() {
    }

    public static Application getApplication(){
        return getInstance().application;
    }

    @NonNull
    public static String getUuid() {
        // When init has not set a UUID, falls back to a fixed constant and stores it for later
        // calls, so the result is never empty.
        String uuid = getInstance().uuid;
        if (TextUtils.isEmpty(uuid)) {
            uuid = "qzd_qim_233";
            getInstance().uuid = uuid;
        }
        return uuid;
    }

    /**
     * The method is already synchronized, so the inner class-level lock and second null check run
     * while that lock is held.
     */
    public static synchronized QimManager getInstance() {
        if (instance == null) {
            synchronized (QimManager.class) {
                if (instance == null) {
                    instance = new QimManager();
                }
            }
        }
        return instance;
    }


    public static String getUserId() {
        return getInstance().userId;
    }

    public static int getSdkAppId() {
        return getInstance().sdkAppId;
    }

    public static ThirdPushHandler getImListener() {
        return getInstance().imListener;
    }

    /**
     * Removes every "qim-" from the configured id and parses the rest, e.g. "qim-1400" gives 1400;
     * a non-numeric remainder throws NumberFormatException.
     */
    private static int parseSdkAppId() {
        return Integer.parseInt(ApiConfig.imSdkAppId.replace("qim-", ""));
    }

    public static Handler getMainHandler() {
        return getInstance().mainHandler;
    }


    private static void initLog(@NonNull Context context) {
        String currentProcessName = AppUtils.getCurrentProcessName(context);
        final String logDir = QimAccountApi.getExternalQimPath();
        String nameprefix;

        // Log file prefix per process, taken from the text after the first colon: "com.app" gives
        // "QIM", "com.app:qim" gives "QIM_qim".
        if (!currentProcessName.contains(":")) {
            nameprefix = "QIM";
        } else {
            nameprefix = "QIM_" + currentProcessName.substring(currentProcessName.indexOf(":") + 1);
        }

        final String cachePath = "";

        Xlog.open(true, 2, 0, cachePath, logDir, nameprefix, "");
        Log.setLogImp(new Xlog());

        Log.setConsoleLogOpen(false);
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setImListener(@NonNull ThirdPushHandler listener) {
        imListener = listener;
    }

    public void init(boolean isDebug, int sdkAppId, @NonNull String name
            , @NonNull String ukey, @NonNull String uniqueId
            , @Nullable Runnable run
    ) {
        if (application == null) {
            throw new IllegalStateException("need init context");
        }

        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(4);

        // SDK 使用配置中的 AppId 初始化，传入的 sdkAppId 只做保存
        initialized = V2TIMManager.getInstance().initSDK(application, parseSdkAppId(), config);
        V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                QimLoginManager.instance.onKickedOffline();
            }

            @Override
            public void onUserSigExpired() {
                QimLoginManager.instance.onUserSigExpired();
            }
        });

        // Name-based (MD5, version 3) UUID of uniqueId's bytes in the default charset, so the same
        // uniqueId always yields the same UUID.
        uuid = UUID.nameUUIDFromBytes(uniqueId.getBytes()).toString();
        this.sdkAppId = sdkAppId;
        this.userId = ukey;
        String processName = AppUtils.getCurrentProcessName(application);
        // Logs to file in a ":qim" process always, in the main process only when isDebug is set,
        // and in any other process never.
        if (processName.contains(":qim") || !processName.contains(":")) {
            if (isDebug || processName.contains(":qim")) {
                initLog(application);
            }
        }

        if (!processName.contains(":")) { // main
            ApiClient.init3(name);
            if (run != null) {
                run.run();
            }
        }
        Log.d("QIM", "QIM Init ,current thread :%s , pid: %s ,processName: %s ", Thread.currentThread(), android.os.Process.myPid(), processName);
    }

    public void runInitCallbacks() {
        for (InitCallback initCallback : initCallbacks) {
            initCallback.onInitialized();
        }
    }

    /**
     * Runs the callback synchronously on the caller's thread when initialized, otherwise defers it
     * until runInitCallbacks.
     */
    public void runWhenInitialized(InitCallback initCallback) {
        if (initialized) {
            initCallback.onInitialized();
        } else {
            initCallbacks.add(initCallback);
        }
    }
}
