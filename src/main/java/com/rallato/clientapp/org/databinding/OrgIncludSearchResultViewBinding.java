/*
 * View binding for a layout whose root is a FrameLayout; getRoot returns the rootView field as
 * that root.
 */
package com.rallato.clientapp.org.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class OrgIncludSearchResultViewBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
