/*
 * Binds the main "me" screen: a loading image, a list, a refresh container and a top bar under a
 * ConstraintLayout root. inflate creates the layout and passes it to bind. bind finds the four
 * children by id in a fixed order and passes them, with the root, to the private constructor. If
 * any child is missing, bind throws a NullPointerException naming the first absent id.
 */
package com.rallato.clientapp.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.me.mvvm.view.MeTopBar;
import com.rallato.clientapp.widget.loading.LoadingImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentHomeMeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingImageView meProgressBar;

  @NonNull
  public final RecyclerView meRv;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final MeTopBar topBar;

  private FragmentHomeMeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingImageView progressBar, @NonNull RecyclerView list,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull MeTopBar topBar) {
    this.rootView = rootView;
    this.meProgressBar = progressBar;
    this.meRv = list;
    this.refreshLayout = refreshLayout;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeMeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // The id variable is set before each lookup so that a break leaves the failing id in it. For
    // example, if the list and the top bar are both absent, the check on me_rv stops the block
    // first.
    missingId: {
      id = R.id.me_progress_bar;
      LoadingImageView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.me_rv;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.me_smart_refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.me_top_bar;
      MeTopBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new FragmentHomeMeBinding((ConstraintLayout) rootView, progressBar, list,
          refreshLayout, topBar);
    }
    // Reached only through a break. getResourceName turns the id into its package:id/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
