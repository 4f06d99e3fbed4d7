/*
 * Implements ViewBinding for a LinearLayout root alone; getRoot hands back the rootView field and
 * nothing else.
 */
package com.rallato.clientapp.im.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentCvsGroupAsstBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
