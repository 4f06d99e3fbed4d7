/*
 * Shows centered toasts from any thread, running the work directly on the main thread or posting
 * it to the main looper. One static Toast field means each new toast cancels the one still
 * showing. On API level 25 the call is wrapped to catch WindowManager.BadTokenException.
 */
package app.util4;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Read and written only inside runnables run on the main thread, so access is never
     * concurrent.
     */
    private static Toast toast = null;

    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    private static void runOnMainThread(Runnable todo) {
        if (isMainThread()) {
            todo.run();
        } else {
            new Handler(Looper.getMainLooper()).post(todo);
        }
    }

    //兼容7.1的机型
    private static void runOnMainThreadSafe(Runnable todo) {
        if (Build.VERSION.SDK_INT == 25) {
            try {
                runOnMainThread(todo);
            } catch (WindowManager.BadTokenException ignore) {
            }
        } else {
            runOnMainThread(todo);
        }
    }

    public static void showLongToast(Context context, String msg) {
        runOnMainThreadSafe(() -> {
            // Cancelling first makes rapid calls replace the visible toast instead of queueing
            // behind it.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            if (context != null) {
                // The application context is used so the toast keeps no reference to the caller's
                // activity. A null context still cancels the previous toast but shows nothing.
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showShortToast(Context context, String msg) {
        runOnMainThreadSafe(() -> {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            if (context != null) {
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showShortToastIfNotEmpty(Context context, String msg) {
        runOnMainThreadSafe(() -> {
            // For a null or empty message nothing happens, and any toast already showing is left
            // alone.
            if (!TextUtils.isEmpty(msg)) {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                if (context != null) {
                    toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }
}
