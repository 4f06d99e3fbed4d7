/*
 * Decides whether the app is in the foreground from activity lifecycle callbacks on a single
 * shared instance that init registers, so no events arrive before init runs. A resume marks the
 * app foregrounded and notifies listeners only on the transition from background. A pause
 * schedules a 300 ms check on the main thread; a resume inside that window cancels it, so moving
 * between activities reports nothing. Created activities are also kept in a static list until they
 * are destroyed.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static AppForegroundTracker sInstance = new AppForegroundTracker();

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(sInstance);
    }

    public static AppForegroundTracker getInstance() {
        return sInstance;
    }

    private Set<ForegroundListener> listeners = new HashSet<>();
    /**
     * Static and copy-on-write, so iteration never sees concurrent modification; it holds strong
     * references to each activity between its create and destroy callbacks.
     */
    private static CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<>();

    private AppForegroundTracker() {
    }

    private void trackActivity(Activity activity) {
        activities.add(activity);
    }

    private void untrackActivity(Activity activity) {
        activities.remove(activity);
    }

    public void addListener(ForegroundListener listener) {
        // Recreates the set if it was cleared, so adding a listener never hits a null set.
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        trackActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // For example, going from A to B pauses A and resumes B within the delay, so inForeground
        // is still true and no listener is called again.
        if (!inForeground) {
            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }
        }
        inForeground = true;
        // Cancels the background check queued by the preceding pause; this is what turns a quick
        // pause/resume pair into no event.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        // Report background only if no activity resumes within the delay
        handler.postDelayed(pendingCheck = () -> dispatchBackground(), 300);

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        untrackActivity(activity);
    }

    private boolean suppressed = false;

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    private boolean inForeground = false;
    /**
     * Starts true so that the first resume, not construction, is what marks the app foregrounded.
     */
    private boolean paused = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingCheck;

    private void dispatchBackground() {
        // The first guard drops a repeat report when the app is already in the background; the
        // second drops the report if a resume happened after the pause that queued this check.
        if (!inForeground) return;
        if (!paused) return;

        inForeground = false;
        for (ForegroundListener listener : listeners) {
            listener.onBackground();
        }
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

}
