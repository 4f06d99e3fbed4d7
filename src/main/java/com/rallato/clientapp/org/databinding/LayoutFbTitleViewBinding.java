/*
 * View binding for a layout whose root is the custom TemplateTitleView; getRoot returns the
 * rootView field, typed as that view.
 */
package com.rallato.clientapp.org.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.rallato.clientapp.vendor.TemplateTitleView;

public final class LayoutFbTitleViewBinding implements ViewBinding {
  @NonNull
  private TemplateTitleView rootView;

  @Override
  @NonNull
  public TemplateTitleView getRoot() {
    return rootView;
  }
}
