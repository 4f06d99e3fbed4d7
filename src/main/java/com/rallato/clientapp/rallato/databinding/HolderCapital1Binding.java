/*
 * Implements ViewBinding for a ConstraintLayout root, kept in one field that getRoot returns as it
 * stands.
 */
package com.rallato.clientapp.rallato.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class HolderCapital1Binding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootLayout;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
