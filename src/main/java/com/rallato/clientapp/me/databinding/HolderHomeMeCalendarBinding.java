/*
 * Binds a layout whose root is itself the calendar view, with no child lookups. inflate builds the
 * layout and bind only wraps the root, cast to HolderMeCalenderLayout.
 */
package com.rallato.clientapp.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.me.mvvm.view.HolderMeCalenderLayout;

public final class HolderHomeMeCalendarBinding implements ViewBinding {
  @NonNull
  private final HolderMeCalenderLayout rootView;

  private HolderHomeMeCalendarBinding(@NonNull HolderMeCalenderLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public HolderMeCalenderLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderHomeMeCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_home_me_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderHomeMeCalendarBinding bind(@NonNull View rootView) {
    // Explicit null check despite the @NonNull annotation, which the compiler does not enforce at
    // run time. It reports the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with ClassCastException.
    return new HolderHomeMeCalendarBinding((HolderMeCalenderLayout) rootView);
  }
}
