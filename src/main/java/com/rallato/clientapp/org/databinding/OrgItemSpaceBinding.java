/*
 * View binding for a layout whose root is a plain View; getRoot returns the rootView field.
 */
package com.rallato.clientapp.org.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class OrgItemSpaceBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
