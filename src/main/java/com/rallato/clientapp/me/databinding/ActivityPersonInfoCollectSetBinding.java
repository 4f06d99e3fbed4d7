/*
 * Implements ViewBinding with only a LinearLayout rootView field, which getRoot returns; no child
 * views are bound.
 */
package com.rallato.clientapp.me.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPersonInfoCollectSetBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
