/*
 * Implements ViewBinding for a RelativeLayout-rooted layout; getRoot simply returns the rootView
 * field, with no child views exposed.
 */
package com.rallato.clientapp.org.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityGetLabellistBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
