/*
 * Implements ViewBinding with only a FrameLayout rootView field, returned by getRoot; no child
 * views are bound.
 */
package com.rallato.clientapp.me.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentBlankTypeChoiceBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
