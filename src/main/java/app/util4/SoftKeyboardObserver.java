/*
 * Watches the height of the window's visible frame on every global layout of the decor view and
 * reports jumps larger than 200 px to a KeyboardListener. The factory methods build an observer
 * and set its listener. Listening starts in the constructor when autoListen is true, or otherwise
 * on startListening. stopListening detaches the same listener instance.
 */
package app.util4;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardObserver{
    /**
     * Last visible frame height in pixels; 0 means none has been recorded yet, so the first layout
     * only records a baseline.
     */
    private int lastHeight;
    private View contentView;
    private KeyboardListener listener;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int nowHeight = rect.height();
        System.out.println(""+nowHeight);
        if (lastHeight == 0){
            lastHeight = nowHeight;
            return;
        }
        // A change of 200 px or less leaves lastHeight unchanged, so small changes add up across
        // layouts until they pass the threshold.
        if (lastHeight != nowHeight) {
            // Example: a frame that shrinks from 1800 to 1000 calls onKeyboardHidden(800).
            // lastHeight is updated even when there is no listener.
            if (lastHeight - nowHeight > 200) {
                if (listener!=null) {
                    listener.onKeyboardHidden((lastHeight - nowHeight));
                }
                lastHeight = nowHeight;
                return;
            }
            // Example: a frame that grows from 1000 back to 1800 calls onKeyboardShown(800).
            if (nowHeight - lastHeight > 200) {
                if (listener!=null) {
                    listener.onKeyboardShown((nowHeight - lastHeight));
                }
                lastHeight = nowHeight;
            }
        }
    };

    public SoftKeyboardObserver(Activity activity, boolean autoListen){
        // The decor view supplies both the visible frame and the tree observer.
        contentView = activity.getWindow().getDecorView();

        if (autoListen){
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Shortcut that starts listening at once.
     */
    public static SoftKeyboardObserver observe(Activity activity, KeyboardListener listener){
        return create(activity, true, listener);
    }

    public static SoftKeyboardObserver create(Activity activity, boolean autoListen, KeyboardListener listener){
        SoftKeyboardObserver softKeyboardObserver = new SoftKeyboardObserver(activity, autoListen);
        softKeyboardObserver.setListener(listener);
        return softKeyboardObserver;
    }
    /**
     * Private, so a listener can only be set through create or observe.
     */
    private void setListener(KeyboardListener listener){
        this.listener = listener;
    }

    public void startListening(){
        if (layoutListener != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void stopListening(){
        if (layoutListener != null) {
            // Removes the same field instance that startListening or the constructor added.
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
    public interface KeyboardListener{
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }
}
