/*
 * Implements ViewBinding for a LinearLayout-rooted layout; getRoot simply returns the rootView
 * field, with no child views exposed.
 */
package com.rallato.clientapp.org.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityDepartmentSelectOrgBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
