/*
 * View binding for a layout whose root is a LinearLayout; getRoot returns the rootView field as
 * that root.
 */
package com.rallato.clientapp.org.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutSelectOrgOutContactBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
