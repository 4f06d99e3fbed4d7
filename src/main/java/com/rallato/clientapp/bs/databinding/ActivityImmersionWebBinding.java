/*
 * View binding that exposes a layout's root ConstraintLayout through getRoot, typed as
 * ConstraintLayout instead of a plain View.
 */
package com.rallato.clientapp.bs.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityImmersionWebBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
