/*
 * Works out whether the whole app is in the foreground from activity resume and pause events, with
 * a 500 ms debounce. A pause schedules a check on the main looper, and a resume within that window
 * cancels it. Moving between activities therefore reports neither background nor a new foreground.
 * Registered listeners hear onForeground when an activity resumes after the app was in the
 * background, and onBackground when the delayed check finds it still paused.
 */
package app.util4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground();
    }

    private static AppForegroundMonitor instance = new AppForegroundMonitor();
    private boolean isForeground = false;
    /**
     * Starts as paused, so the very first resume reports foreground.
     */
    private boolean isPaused = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable backgroundTask;
    /**
     * Copy-on-write lets a listener remove itself while being notified.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    private AppForegroundMonitor() {
    }

    public static AppForegroundMonitor getInstance() {
        return instance;
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(instance);
    }

    public boolean isAppForeground() {
        return isForeground;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // For example, if A pauses and B resumes 100 ms later, isForeground is still true, so no
        // event fires and the pending check is cancelled below.
        if (!isForeground && isPaused) {
            for (ForegroundListener listener : listeners) {
                listener.onForeground(activity);
            }
        }
        isPaused = false;
        isForeground = true;
        if (backgroundTask != null) {
            handler.removeCallbacks(backgroundTask);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPaused = true;
        if (backgroundTask != null) {
            handler.removeCallbacks(backgroundTask);
        }
        // Replaces any earlier pending check, so only the latest pause is timed.
        backgroundTask = new Runnable() {
            @Override
            public void run() {
                // Both flags are read when the check runs, not when it was posted.
                if (isForeground && isPaused) {
                    isForeground = false;
                    for (ForegroundListener listener : listeners) {
                        listener.onBackground();
                    }
                }
            }
        };
        handler.postDelayed(backgroundTask, 500L);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
