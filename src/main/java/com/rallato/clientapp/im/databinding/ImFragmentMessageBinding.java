/*
 * Exposes a LinearLayout root field through getRoot, the one method a ViewBinding must provide; it
 * holds no child views.
 */
package com.rallato.clientapp.im.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 消息
 */
public final class ImFragmentMessageBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
