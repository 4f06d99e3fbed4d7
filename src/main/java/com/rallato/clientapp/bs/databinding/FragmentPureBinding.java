/*
 * View binding whose root view is an H5SmartRefreshLayout; getRoot returns it with that type, so
 * callers need no cast.
 */
package com.rallato.clientapp.bs.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.rallato.client.webview.H5SmartRefreshLayout;

public final class FragmentPureBinding implements ViewBinding {
  @NonNull
  private H5SmartRefreshLayout rootView;

  @Override
  @NonNull
  public H5SmartRefreshLayout getRoot() {
    return rootView;
  }
}
