/*
 * Holds typed references to a close ImageView and a DrawableTextView tip inside a FrameLayout
 * root. bind looks both up by ID and throws with the missing resource name if either is absent.
 * Otherwise it builds the holder, with the root also exposed as container.
 */
package com.rallato.clientapp.im.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.vendor.DrawableTextView;

public final class ItemNetworkTipIvRightBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeIv;

  /**
   * Same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final DrawableTextView networkTipTv;

  private ItemNetworkTipIvRightBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeIv,
      @NonNull FrameLayout container, @NonNull DrawableTextView networkTipTv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.container = container;
    this.networkTipTv = networkTipTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNetworkTipIvRightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      // There is no lookup for container; the root itself is used, so a root that is not a
      // FrameLayout throws ClassCastException here, before the tip is looked up.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.network_tip_tv;
      DrawableTextView networkTipTv = ViewBindings.findChildViewById(rootView, id);
      if (networkTipTv == null) {
        break missingId;
      }

      return new ItemNetworkTipIvRightBinding((FrameLayout) rootView, closeIv, container,
          networkTipTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
