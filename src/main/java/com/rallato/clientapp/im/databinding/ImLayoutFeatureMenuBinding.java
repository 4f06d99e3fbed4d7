/*
 * Holds only a LinearLayout root and returns it from getRoot to meet the ViewBinding interface.
 */
package com.rallato.clientapp.im.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImLayoutFeatureMenuBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
