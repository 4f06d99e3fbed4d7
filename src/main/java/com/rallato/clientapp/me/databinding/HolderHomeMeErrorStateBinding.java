/*
 * Binds a layout whose root is a NoNetworkView, with no child lookups. inflate builds the layout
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
import com.rallato.library.views.NoNetworkView;

public final class HolderHomeMeErrorStateBinding implements ViewBinding {
  @NonNull
  private final NoNetworkView rootView;

  private HolderHomeMeErrorStateBinding(@NonNull NoNetworkView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NoNetworkView getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderHomeMeErrorStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_home_me_error_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderHomeMeErrorStateBinding bind(@NonNull View rootView) {
    // Checked by hand because @NonNull is not enforced at run time. The message is the parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a NoNetworkView, or this cast throws ClassCastException.
    return new HolderHomeMeErrorStateBinding((NoNetworkView) rootView);
  }
}
