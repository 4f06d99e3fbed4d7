/*
 * Binds a layout consisting of a single Space view, with no child lookups. inflate creates it and
 * bind wraps the root after a null check and a cast.
 */
package com.rallato.clientapp.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rallato.clientapp.me.R;

public final class HolderHomeMeEmptyBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  private HolderHomeMeEmptyBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderHomeMeEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_home_me_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderHomeMeEmptyBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is rejected here with the parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Space throws ClassCastException here.
    return new HolderHomeMeEmptyBinding((Space) rootView);
  }
}
