/*
 * Implements ViewBinding over a FrameLayout root; getRoot returns the rootView field and no child
 * views are exposed.
 */
package com.rallato.clientapp.org.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityOutContactDetailBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
