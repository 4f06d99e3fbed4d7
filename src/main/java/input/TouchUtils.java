package input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touch and soft-keyboard helpers for screens with input fields.
 */
public final class TouchUtils {
    private TouchUtils() {}

    /**
     * Ends the touch sequence the view is taking part in (sends it a CANCEL), so the touches that
     * follow go to the window that has just opened over it.
     */
    public static void handleTouch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent cancel = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        view.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /** Focuses the view and opens the soft keyboard on it. */
    public static void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
