/*
 * Reports phone call state changes to one callback. start registers a static inner
 * PhoneStateListener with the TelephonyManager. That listener holds the monitor only weakly and
 * forwards off-hook, ringing and idle states to whatever callback is set when each event arrives.
 * stop unregisters the listener, cuts its link back to the monitor, and drops the context and
 * callback references.
 */
package app.util3;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;

public class CallStateMonitor {

    /**
     * Held weakly so the monitor does not keep an Activity or other context alive; if the context
     * has been collected, start and stop skip the TelephonyManager calls.
     */
    private WeakReference<Context> contextRef;
    private CallStateCallback callback;
    private CallStateListener phoneListener;

    public CallStateMonitor(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void start() {
        Context context = contextRef.get();
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService( Context.TELEPHONY_SERVICE );
            if (tm != null) {
                try {
                    // A new listener is created and kept in the field so that stop can pass the
                    // same instance to listen with LISTEN_NONE, which unregisters it.
                    phoneListener = new CallStateListener(this);
                    tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setCallback(CallStateCallback callback) {
        this.callback = callback;
    }

    public void stop() {
        if (phoneListener != null) {
            // contextRef is set to null at the end of stop, so a second stop finds no context and
            // makes no TelephonyManager call.
            Context context = contextRef != null ? contextRef.get() : null;
            if (context != null) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService( Context.TELEPHONY_SERVICE );
                if (tm != null) {
                    tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                }
            }
            // The listener is unregistered from TelephonyManager; clearing its reference also
            // turns any later callbacks into no-ops.
            phoneListener.clearRef();
            phoneListener = null;
        }

        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }

        callback = null;
    }

    public interface CallStateCallback{
        void onOffhook();
        void onRinging();
        void onIdle();
    }

    /**
     * Static so it holds no implicit reference to the monitor; the weak reference lets the monitor
     * be collected while the system still holds this listener.
     */
    private static class CallStateListener extends PhoneStateListener {
        WeakReference<CallStateMonitor> listenerRef;

        CallStateListener(CallStateMonitor listener) {
            listenerRef = new WeakReference<>(listener);
        }

        void clearRef() {
            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (listenerRef == null) {
                return;
            }

            // The callback field is read on every event, so setCallback may run before or after
            // start; a null callback makes the event a no-op, and state values other than the
            // three cases are ignored.
            CallStateMonitor listener = listenerRef.get();
            if (listener == null) return;

            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //电话处于off_hook(摘机)
                    if (listener.callback != null) {
                        listener.callback.onOffhook();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 等待接电话(响铃状态)
                    if (listener.callback != null) {
                        listener.callback.onRinging();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //电话处于闲置状态
                    if (listener.callback != null) {
                        listener.callback.onIdle();
                    }
                    break;
            }
        }
    }
}
