/*
 * Layout manager that sets the pace of smooth scrolls through a custom scroller. Each
 * smoothScrollToPosition call first writes scrollSpeed into the scroller's static
 * milliseconds-per-inch field, then builds a new scroller with the stored snap preference and
 * starts it toward the target. That field is static, so it is shared by every SpeedSmoothScroller,
 * and the write must come before the scroll starts.
 */
package com.rallato.clientapp.container.global.home.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 重写LinearlayoutManager，调整速度
 */
public class AdjustLinearLayoutManager extends LinearLayoutManager {
    //滚动速度(数值越大，速度越慢)
    private float scrollSpeed = 25f;
    /**
     * Holds the default 0, which LinearSmoothScroller treats as SNAP_TO_ANY: the target is
     * scrolled only as far as needed to become fully visible.
     */
    private int snapPreference;


    public AdjustLinearLayoutManager(Context context) {
        super(context);
    }

    public AdjustLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SpeedSmoothScroller.setMillisPerInch(scrollSpeed);
        SpeedSmoothScroller smoothScroller = new SpeedSmoothScroller(recyclerView.getContext(), snapPreference);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    static class SpeedSmoothScroller extends LinearSmoothScroller {
        /**
         * Static, so the last value set by any manager applies to every scroller; until
         * setMillisPerInch is called it is 0.
         */
        private static float MILLISECONDS_PER_INCH;
        private int snapPreference;

        public SpeedSmoothScroller(Context context, int snapPreference) {
            super(context);
            this.snapPreference = snapPreference;
        }

        public static void setMillisPerInch(float millisPerInch) {
            MILLISECONDS_PER_INCH = millisPerInch;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Time in milliseconds per pixel. With 25 ms per inch on a 480 dpi screen this gives
            // 25 / 480 ≈ 0.052 ms per pixel, so a 1000-pixel scroll takes about 52 ms.
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Only the vertical snap is overridden; horizontal scrolls keep the base class's
            // choice.
            return snapPreference;
        }
    }
}
