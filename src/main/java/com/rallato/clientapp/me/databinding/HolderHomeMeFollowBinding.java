/*
 * Binds a layout whose root is a MeFollowLayout, with no child lookups. inflate builds the layout
 * and bind wraps the root after a null check and a cast.
 */
package com.rallato.clientapp.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.me.mvvm.view.MeFollowLayout;

public final class HolderHomeMeFollowBinding implements ViewBinding {
  @NonNull
  private final MeFollowLayout rootView;

  private HolderHomeMeFollowBinding(@NonNull MeFollowLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MeFollowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderHomeMeFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_home_me_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderHomeMeFollowBinding bind(@NonNull View rootView) {
    // The @NonNull annotation does not stop null at run time, so null is rejected here with the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a MeFollowLayout, or this cast throws ClassCastException.
    return new HolderHomeMeFollowBinding((MeFollowLayout) rootView);
  }
}
