/*
 * Inflates a layout holding an icon and a retry text into this linear layout. Any click listener
 * set on the whole view is passed to the retry text instead, so only taps on that text fire it.
 */
package com.rallato.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rallato.clientapp.commonres.R;

/**
 * @content: 无网页面
 */
public class NoNetworkView extends LinearLayout {

  /**
   * Public so callers can change the image after inflation; it is assigned in initView during
   * construction.
   */
  public ImageView icon;
  private TextView retryView;

  public NoNetworkView(Context context) {
    super(context);
    initView(context);
  }

  public NoNetworkView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  protected void initView(Context context) {
    // Passing this as the root attaches the inflated layout's views as children of this view, so
    // the lookups below search them.
    View view = LayoutInflater.from(context).inflate(R.layout.layout_no_network, this);
    icon = (ImageView) view.findViewById(R.id.ivNet);
    retryView = (TextView) view.findViewById(R.id.tvRetry);
  }

  /**
   * The container keeps no click listener of its own, and a null listener clears the retry text's
   * listener.
   */
  @Override
  public void setOnClickListener(@Nullable OnClickListener listener) {
    retryView.setOnClickListener(listener);
  }
}
