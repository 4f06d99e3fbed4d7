/*
 * Shows toasts by string or string resource with a chosen duration, reusing one Toast created
 * lazily from the application context. Each call fetches the cached toast, sets duration and text,
 * then shows it, so a new message replaces the current one instead of stacking. On API level 25,
 * the first toast's private TN Handler is replaced with a wrapper that prints and swallows
 * exceptions raised while the toast dispatches its messages. The fields for that swap are found by
 * reflection in the static initializer.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHelper {

    private static Toast cachedToast;
    private static Field tnField;
    private static Field handlerField;

    static {
        if (Build.VERSION.SDK_INT == 25) {
            try {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);

                Class tnClass = tnField.getType();
                handlerField = tnClass.getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 替换H，吞掉消息分发时抛出的异常
     */
    private static void hookHandler(Toast t) {
        try {
            Object tn = tnField.get(t);
            Handler preHandler = (Handler) handlerField.get(tn);
            SafeToastHandler target = new SafeToastHandler(preHandler);
            handlerField.set(tn, target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ShowToast")
    private static Toast getToast(Context context) {
        // 复用
        if (cachedToast == null) {
            // Created with empty text; every show path sets the real text before calling show.
            cachedToast = Toast.makeText(context.getApplicationContext(), "",
                    Toast.LENGTH_SHORT);
            // 适配7.1
            if (Build.VERSION.SDK_INT == 25) {
                // Only the toast created here is hooked, which covers all later calls because this
                // same instance is returned each time.
                hookHandler(cachedToast);
            }
        }
        return cachedToast;
    }

    public static void show(Context context, int msgId) {
        showWithDuration(context, msgId, Toast.LENGTH_SHORT);
    }

    /**
     * Duration goes straight to setDuration; the two-argument show overloads pass
     * Toast.LENGTH_SHORT.
     */
    public static void showWithDuration(Context context, int msgId, int duration) {
        Toast t = getToast(context);
        t.setDuration(duration);
        // The resource id is resolved through the toast's own context, which is the application
        // context.
        t.setText(msgId);
        cachedToast.show();
    }

    public static void show(Context context, String str) {
        showWithDuration(context, str, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(Context context, String str, int duration) {
        Toast t = getToast(context);
        t.setDuration(duration);
        t.setText(str);
        cachedToast.show();
    }

    /**
     * 替换H
     */
    private static class SafeToastHandler extends Handler {
        private Handler target;

        SafeToastHandler(Handler preHandler) {
            target = preHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Exceptions from the original handler's processing are printed and dropped, so
                // they do not propagate out of the handler thread's message loop.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            target.handleMessage(msg);
        }

    }
}
