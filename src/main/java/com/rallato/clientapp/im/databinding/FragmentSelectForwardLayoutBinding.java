/*
 * Holds typed references to a search box, a result list, a search header and a cancel text inside
 * a LinearLayout root. bind finds each child by ID under the given root and builds the holder only
 * when all four exist. If any is missing it throws, so no field is ever null. getRoot returns the
 * root that was passed to bind.
 */
package com.rallato.clientapp.im.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.vendor.ClearEditText;

public final class FragmentSelectForwardLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearEditText cetSearchKey;

  @NonNull
  public final RecyclerView resultRv;

  @NonNull
  public final RelativeLayout rlSearchHeaderSearch;

  @NonNull
  public final TextView tvSearchCancel;

  /**
   * Private, so bind is the only way to get an instance, and bind has already checked each
   * argument.
   */
  private FragmentSelectForwardLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditText cetSearchKey, @NonNull RecyclerView resultRv,
      @NonNull RelativeLayout rlSearchHeaderSearch, @NonNull TextView tvSearchCancel) {
    this.rootView = rootView;
    this.cetSearchKey = cetSearchKey;
    this.resultRv = resultRv;
    this.rlSearchHeaderSearch = rlSearchHeaderSearch;
    this.tvSearchCancel = tvSearchCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectForwardLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still set to the ID just tried,
    // which the code after the block reports.
    missingId: {
      id = R.id.cet_search_key;
      ClearEditText cetSearchKey = ViewBindings.findChildViewById(rootView, id);
      if (cetSearchKey == null) {
        break missingId;
      }

      id = R.id.result_rv;
      RecyclerView resultRv = ViewBindings.findChildViewById(rootView, id);
      if (resultRv == null) {
        break missingId;
      }

      id = R.id.rl_search_header_search;
      RelativeLayout rlSearchHeaderSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchHeaderSearch == null) {
        break missingId;
      }

      id = R.id.tv_search_cancel;
      TextView tvSearchCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchCancel == null) {
        break missingId;
      }

      // The root is cast only once every child is found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new FragmentSelectForwardLayoutBinding((LinearLayout) rootView, cetSearchKey,
          resultRv, rlSearchHeaderSearch, tvSearchCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
