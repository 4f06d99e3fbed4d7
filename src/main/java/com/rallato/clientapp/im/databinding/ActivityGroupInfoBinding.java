/*
 * Implements ViewBinding for a layout with a LinearLayout root, offering only getRoot, which
 * returns the rootView field.
 */
package com.rallato.clientapp.im.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityGroupInfoBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
