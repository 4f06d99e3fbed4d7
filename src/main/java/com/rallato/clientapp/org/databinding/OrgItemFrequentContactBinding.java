/*
 * View binding for a layout whose root is a RelativeLayout; getRoot returns the rootView field as
 * that root.
 */
package com.rallato.clientapp.org.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class OrgItemFrequentContactBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
