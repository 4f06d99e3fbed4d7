/*
 * Binds a layout whose root is a HolderMeInfoLayout, with no child lookups. inflate builds the
 * layout and bind wraps the root after a null check and a cast.
 */
package com.rallato.clientapp.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.me.mvvm.view.HolderMeInfoLayout;

public final class HolderHomeMeInfoBinding implements ViewBinding {
  @NonNull
  private final HolderMeInfoLayout rootView;

  private HolderHomeMeInfoBinding(@NonNull HolderMeInfoLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public HolderMeInfoLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderHomeMeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_home_me_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderHomeMeInfoBinding bind(@NonNull View rootView) {
    // Runtime guard, because @NonNull is only an annotation. The exception message is the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a HolderMeInfoLayout, or this cast throws ClassCastException.
    return new HolderHomeMeInfoBinding((HolderMeInfoLayout) rootView);
  }
}
