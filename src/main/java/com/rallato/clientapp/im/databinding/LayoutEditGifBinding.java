/*
 * Holds typed references to a delete text and a move-to-front text inside a LinearLayout root.
 * bind looks up tv_delete and then tv_move_to_front, and builds the holder only when both exist.
 * Otherwise it throws a NullPointerException naming the first ID not found, so a layout missing
 * both reports tv_delete.
 */
package com.rallato.clientapp.im.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.im.R;

public final class LayoutEditGifBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvMoveToFront;

  private LayoutEditGifBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDelete,
      @NonNull TextView tvMoveToFront) {
    this.rootView = rootView;
    this.tvDelete = tvDelete;
    this.tvMoveToFront = tvMoveToFront;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditGifBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_move_to_front;
      TextView tvMoveToFront = ViewBindings.findChildViewById(rootView, id);
      if (tvMoveToFront == null) {
        break missingId;
      }

      // Casting happens only after both lookups, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new LayoutEditGifBinding((LinearLayout) rootView, tvDelete, tvMoveToFront);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
