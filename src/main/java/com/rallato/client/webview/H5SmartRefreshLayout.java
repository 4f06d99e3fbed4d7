package com.rallato.client.webview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import ap.d_2;
import ap.f;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 可动态开关下拉刷新的刷新布局
 */
public class H5SmartRefreshLayout extends SmartRefreshLayout {
    private boolean pullRefreshEnabled = true;

    public class PullStateListener extends dp.b_2 {
        private H5SmartRefreshLayout layout;

        public PullStateListener(H5SmartRefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public void Q0(d_2 header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
            if (H5SmartRefreshLayout.this.c == 0 && H5SmartRefreshLayout.isPullRefreshEnabled(layout) != layout.C) {
                layout.C = H5SmartRefreshLayout.isPullRefreshEnabled(layout);
            }
        }

        @Override
        public void G0(@NonNull f refreshLayout) {

        }

        @Override
        public void D0(ap.c_2 footer, boolean isDragging) {

        }

        @Override
        public void m(d_2 header, int percent, int maxDragHeight) {

        }

        @Override
        public void b1(ap.c_2 footer, int percent, int maxDragHeight) {

        }

        @Override
        public void d(@NonNull f refreshLayout) {

        }

        @Override
        public void y0(d_2 header, boolean isDragging) {
            if (H5SmartRefreshLayout.isPullRefreshEnabled(layout) != layout.C) {
                layout.C = H5SmartRefreshLayout.isPullRefreshEnabled(layout);
            }
        }

        @Override
        public void k(ap.c_2 footer, int percent, int maxDragHeight) {
        }

        @Override
        public void n(ap.c_2 footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

        }

        @Override
        public void b(d_2 header, int offset, int headerHeight) {

        }

        @Override
        public void e(@NonNull f refreshLayout, @NonNull bp.b_2 oldState, @NonNull bp.b_2 newState) {

        }
    }
    public H5SmartRefreshLayout(Context context) {
        super(context);
        initListeners();
    }

    public H5SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    static boolean isPullRefreshEnabled(H5SmartRefreshLayout layout) {
        return layout.pullRefreshEnabled;
    }

    private void initListeners() {
        e0 = new PullStateListener(this);
    }

    public void setEnablePullRefresh(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (c == 0) {
            C = enabled;
        }
    }
}
