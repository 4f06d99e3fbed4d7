/*
 * View binding that exposes a layout's root LinearLayout through getRoot, typed as LinearLayout
 * instead of a plain View.
 */
package com.rallato.clientapp.bs.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityTbsWordPdfFileBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
