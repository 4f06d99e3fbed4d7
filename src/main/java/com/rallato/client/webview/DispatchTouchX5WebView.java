/*
 * Web view that hands all touch input to a no-network overlay while that overlay is visible, and
 * passes pull-to-refresh switches on to an attached H5SmartRefreshLayout. Both collaborators are
 * injected through setters and may stay null, in which case the related calls do nothing.
 */
package com.rallato.client.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallato.library.views.NoNetworkView;

import java.util.Map;

/**
 * 自定义的Web 视图
 */

public class DispatchTouchX5WebView extends X5WebView {
    public NoNetworkView noNetworkView;
    public H5SmartRefreshLayout refreshLayout;

    public DispatchTouchX5WebView(Context context) {
        super(context);
    }

    public DispatchTouchX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchTouchX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true consumes the event even when the overlay does not, so the page gets no
     * touches while the overlay is visible.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 无网络页面显示时，触摸事件全部交给它处理
        if (noNetworkView != null && noNetworkView.getVisibility() == View.VISIBLE) {
            noNetworkView.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Calls the library setter directly and leaves pullRefreshEnabled unchanged;
     * setInterpertSwitch instead records the choice in the layout, whose listener re-applies it
     * after a gesture.
     */
    public void setInterpert(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enable);
        }
    }

    public void setNoNetworkView(NoNetworkView noNetworkView) {
        this.noNetworkView = noNetworkView;
    }
    public void setRefreshLayout(H5SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setInterpertSwitch(boolean enableRefresh) {
        if (refreshLayout != null) {
            refreshLayout.setEnablePullRefresh(enableRefresh);
        }
    }
}
