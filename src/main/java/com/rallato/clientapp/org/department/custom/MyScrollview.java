/*
 * ScrollView that takes over a touch gesture once the finger has moved vertically past the system
 * touch slop, so child views stop receiving it. ACTION_DOWN records the starting raw Y, and each
 * ACTION_MOVE is compared against it.
 */
package com.rallato.clientapp.org.department.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * Describe: 可以拦截事件的ScrollView
 */
public class MyScrollview extends ScrollView {

    private int touchSlop;
    private int downY;

    public MyScrollview(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are compared. For example, with a slop of 8, a move from
                // 100 to 109 gives 9 and is intercepted. A move within the slop falls through to
                // the superclass decision.
                int dY = Math.abs((int) e.getRawY() - downY);
                if (dY > touchSlop) {
                    return true;
                }
            default:

        }
        return super.onInterceptTouchEvent(e);
    }
}
