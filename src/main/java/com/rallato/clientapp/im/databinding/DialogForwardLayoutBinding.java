/*
 * Gives typed access to ten child views of a LinearLayout-rooted layout: three text views, an edit
 * field, two image views, a linear and a relative container, and a RecyclerView. Only bind is
 * declared, so callers inflate the root themselves and pass it in. bind checks the children one by
 * one and either returns a complete binding or throws, naming the first absent id.
 */
package com.rallato.clientapp.im.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.im.R;

public final class DialogForwardLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final EditText etExtraMsg;

  @NonNull
  public final ImageView ivForwardImage;

  @NonNull
  public final ImageView ivShortvideo;

  @NonNull
  public final LinearLayout llOperation;

  @NonNull
  public final RelativeLayout rlForwardVideo;

  @NonNull
  public final RecyclerView rvForward;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvSendto;

  /**
   * The constructor is private, so instances come only from bind, which has already ensured that
   * every argument is non-null.
   */
  private DialogForwardLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLeft,
      @NonNull TextView btnRight, @NonNull EditText etExtraMsg, @NonNull ImageView ivForwardImage,
      @NonNull ImageView ivShortvideo, @NonNull LinearLayout llOperation,
      @NonNull RelativeLayout rlForwardVideo, @NonNull RecyclerView rvForward,
      @NonNull TextView tvMsg, @NonNull TextView tvSendto) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.etExtraMsg = etExtraMsg;
    this.ivForwardImage = ivForwardImage;
    this.ivShortvideo = ivShortvideo;
    this.llOperation = llOperation;
    this.rlForwardVideo = rlForwardVideo;
    this.rvForward = rvForward;
    this.tvMsg = tvMsg;
    this.tvSendto = tvSendto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must already be inflated and must be a LinearLayout, since it is cast when the result
   * is built; findChildViewById searches only the root's descendants.
   */
  @NonNull
  public static DialogForwardLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Any failed lookup jumps straight out of this labeled block with break, so the return is
    // reached only when all ten views are found.
    missingId: {
      id = R.id.btn_left;
      TextView btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      TextView btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.et_extra_msg;
      EditText etExtraMsg = ViewBindings.findChildViewById(rootView, id);
      if (etExtraMsg == null) {
        break missingId;
      }

      // Each id below is required in the same way, so a layout variant lacking any one of them
      // cannot be bound.
      id = R.id.iv_forward_image;
      ImageView ivForwardImage = ViewBindings.findChildViewById(rootView, id);
      if (ivForwardImage == null) {
        break missingId;
      }

      id = R.id.iv_shortvideo;
      ImageView ivShortvideo = ViewBindings.findChildViewById(rootView, id);
      if (ivShortvideo == null) {
        break missingId;
      }

      id = R.id.ll_operation;
      LinearLayout llOperation = ViewBindings.findChildViewById(rootView, id);
      if (llOperation == null) {
        break missingId;
      }

      id = R.id.rl_forward_video;
      RelativeLayout rlForwardVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlForwardVideo == null) {
        break missingId;
      }

      id = R.id.rv_forward;
      RecyclerView rvForward = ViewBindings.findChildViewById(rootView, id);
      if (rvForward == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_sendto;
      TextView tvSendto = ViewBindings.findChildViewById(rootView, id);
      if (tvSendto == null) {
        break missingId;
      }

      // This line is reached only after all ten lookups succeed, so no field of the result is
      // null.
      return new DialogForwardLayoutBinding((LinearLayout) rootView, btnLeft, btnRight, etExtraMsg,
          ivForwardImage, ivShortvideo, llOperation, rlForwardVideo, rvForward, tvMsg, tvSendto);
    }
    // getResourceName turns the failed id into its package:type/name form for the message; an id
    // absent from the resources would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
