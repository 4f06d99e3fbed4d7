/*
 * SmartRefreshLayout whose pull-to-refresh can be switched on or off while a pull is in progress
 * without disturbing that pull. setEnablePullRefresh stores the requested state in
 * pullRefreshEnabled and copies it to mEnableRefresh at once only when mSpinner is 0. Otherwise
 * the PullStateListener installed by both constructors copies it over later, either on a header
 * move seen at mSpinner 0 or when the header finishes.
 */
package com.rallato.client.webview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 可动态开关下拉刷新的刷新布局
 */
public class H5SmartRefreshLayout extends SmartRefreshLayout {
    private boolean pullRefreshEnabled = true;

    /**
     * Of its callbacks, only onHeaderMoving and onHeaderFinish do anything; the others are empty.
     */
    public class PullStateListener extends SimpleMultiListener {
        private H5SmartRefreshLayout layout;

        public PullStateListener(H5SmartRefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
            // Example: a page disables refresh while the user drags and mSpinner is 120;
            // mEnableRefresh stays true until a move arrives with mSpinner back at 0, and is then
            // set to false here.
            if (H5SmartRefreshLayout.this.mSpinner == 0 && H5SmartRefreshLayout.isPullRefreshEnabled(layout) != layout.mEnableRefresh) {
                layout.mEnableRefresh = H5SmartRefreshLayout.isPullRefreshEnabled(layout);
            }
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        }

        @Override
        public void onFooterFinish(RefreshFooter footer, boolean isDragging) {

        }

        @Override
        public void onHeaderReleased(RefreshHeader header, int percent, int maxDragHeight) {

        }

        @Override
        public void onFooterReleased(RefreshFooter footer, int percent, int maxDragHeight) {

        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        }

        @Override
        public void onHeaderFinish(RefreshHeader header, boolean isDragging) {
            if (H5SmartRefreshLayout.isPullRefreshEnabled(layout) != layout.mEnableRefresh) {
                layout.mEnableRefresh = H5SmartRefreshLayout.isPullRefreshEnabled(layout);
            }
        }

        @Override
        public void onFooterStartAnimator(RefreshFooter footer, int percent, int maxDragHeight) {
        }

        @Override
        public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

        }

        @Override
        public void onHeaderStartAnimator(RefreshHeader header, int offset, int headerHeight) {

        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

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

    /**
     * Assigning the field directly means a later setOnMultiListener call on the layout replaces
     * this listener, and deferred switches then stop being applied.
     */
    private void initListeners() {
        mOnMultiListener = new PullStateListener(this);
    }

    public void setEnablePullRefresh(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (mSpinner == 0) {
            mEnableRefresh = enabled;
        }
    }
}
