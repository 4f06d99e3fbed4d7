/*
 * Shows a short toast through one cached Toast reused for every message, so new text replaces what
 * is on screen instead of queueing another toast. On API level 25 only, the static initializer
 * finds the private TN object and its Handler by reflection. The first toast created then gets
 * that Handler swapped for a wrapper that catches exceptions thrown while dispatching messages.
 */
package app.util3;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastCompat
{

    /**
     * Built from the application context, so the cached toast does not hold on to the caller's
     * Activity.
     */
    private static Toast cachedToast;
    private static Field tnField;
    private static Field handlerField;

    static
    {
        if (Build.VERSION.SDK_INT == 25)
        {
            try
            {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);

                // The handler field is looked up on TN's declared type; if either lookup fails,
                // the fields stay null and the catch in hookHandler absorbs the resulting
                // exception.
                Class tnClass = tnField.getType();
                handlerField = tnClass.getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private static void hookHandler(Toast t)
    {
        try
        {
            Object tn = tnField.get(t);
            Handler preHandler = (Handler) handlerField.get(tn);
            SafeHandler target = new SafeHandler(preHandler);
            handlerField.set(tn, target);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static Toast showToast(Context context, String msg)
    {
        if (cachedToast == null)
        {
            cachedToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            if (Build.VERSION.SDK_INT == 25)
            {
                // Hooking once at creation is enough because the same Toast, and so the same TN,
                // is reused for every later call.
                hookHandler(cachedToast);
            }
        }
        else
        {
            cachedToast.setDuration(Toast.LENGTH_SHORT);
            cachedToast.setText(msg);
        }

        cachedToast.show();
        return cachedToast;
    }

    /**
     * 替换H
     */
    private static class SafeHandler extends Handler
    {
        private Handler target;

        SafeHandler(Handler preHandler)
        {
            target = preHandler;
        }

        @Override
        public void dispatchMessage(Message msg)
        {
            try
            {
                // super.dispatchMessage runs the message's callback or this class's handleMessage,
                // which hands the message to the original handler, so the try covers the toast's
                // own message processing.
                super.dispatchMessage(msg);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void handleMessage(Message msg)
        {
            target.handleMessage(msg);
        }
    }
}
