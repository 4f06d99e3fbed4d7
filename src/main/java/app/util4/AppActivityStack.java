/*
 * Tracks live activities in a static list kept in step with lifecycle callbacks. register adds
 * each activity when it is created and removes it when it is destroyed, so list order is creation
 * order. The helpers pick activities by fully qualified class name, finish them and drop them from
 * the list at once. exitApp finishes every tracked activity and then ends the process.
 */
package app.util4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppActivityStack {

    /**
     * Copy-on-write lets the loops here iterate safely while finishAll removes entries from the
     * same list.
     */
    private static CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<>();

    public static void push(Activity activity) {
        activities.add(activity);
    }

    public static boolean containsActivity(@NonNull String activityName) {
        for (Activity activity : activities) {
            // The comparison uses getName, like finishAllExcept and finishActivities. getName and
            // getCanonicalName differ for nested classes.
            if (activity.getClass().getName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    public static void exitApp() {

        // Finishing works from a snapshot of the list, and nulls are skipped.
        CopyOnWriteArrayList<Activity> needExits = new CopyOnWriteArrayList<>();
        for (Activity activity : activities) {
            if (activity != null) {
                needExits.add(activity);
            }
        }

        finishAll(needExits);
        // The process is killed right after finish is requested.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public static void finishAllExcept(String activity) {
        CopyOnWriteArrayList<Activity> needExits = new CopyOnWriteArrayList<>();
        for (Activity act : activities) {
            if (!act.getClass().getName().equals(activity)) {
                needExits.add(act);
            }
        }

        finishAll(needExits);
    }

    /**
     * Matches on fully qualified class names; an empty argument list finishes nothing.
     */
    public static void finishActivities(String... activity) {
        CopyOnWriteArrayList<Activity> needExits = new CopyOnWriteArrayList<>();
        for (Activity act : activities) {

            for (String a : activity) {
                if (act.getClass().getName().equals(a)) {
                    needExits.add(act);
                }
            }
        }

        finishAll(needExits);
    }

    @Nullable
    public static Activity getTopActivity() {
        Activity result = null;
        if (!activities.isEmpty()) {
            // Returns the most recently created activity that has not been destroyed, which is not
            // necessarily the one currently resumed; returns null when none is tracked.
            result = activities.get(activities.size() - 1);
        }

        return result;
    }

    //注册自己的监听器即可
    public static void register(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                remove(activity);
            }
        });
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The parameter shadows the static field, hence the qualified name for the shared list.
     * Entries are removed immediately instead of waiting for onActivityDestroyed, and the passed
     * list is cleared at the end.
     */
    private static void finishAll(CopyOnWriteArrayList<Activity> activities) {
        for (Activity act : activities) {
            act.finish();
            AppActivityStack.activities.remove(act);
        }

        activities.clear();
    }
}
