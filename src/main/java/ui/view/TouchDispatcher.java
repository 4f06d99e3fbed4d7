package ui.view;

import android.view.MotionEvent;

/**
 * 事件转发器。
 * <br>用于将 {@link #dispatchTouchEvent(MotionEvent)} 事件转发给持有者
 */
public interface TouchDispatcher {

    /**
     * 把触摸事件传递给持有者。
     * @param event 事件
     */
    void dispatchTouchEvent(MotionEvent event);

}
