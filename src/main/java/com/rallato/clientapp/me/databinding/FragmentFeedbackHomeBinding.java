/*
 * Binds the feedback submission form: a button, an input field, four lists, a divider, a content
 * frame and five labels, thirteen children in all. bind receives an already inflated root, finds
 * each child by id in a fixed order and hands everything to the private constructor. That
 * constructor fills final fields that never change afterwards. A missing child ends the lookups
 * with a NullPointerException naming the first absent id, so every field of a returned binding is
 * non-null. The class has no inflate method, so inflation happens elsewhere before bind is called.
 */
package com.rallato.clientapp.me.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;

public final class FragmentFeedbackHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button submitButton;

  /**
   * Typed as plain View, so any widget with this id satisfies the lookup.
   */
  @NonNull
  public final View titleDivider;

  @NonNull
  public final EditText contentInput;

  @NonNull
  public final RecyclerView clientList;

  @NonNull
  public final RecyclerView pictureList;

  @NonNull
  public final RecyclerView sceneList;

  @NonNull
  public final RecyclerView typeList;

  /**
   * Looked up by the id root_view among the descendants. It is therefore a FrameLayout inside the
   * tree, not the LinearLayout that getRoot returns.
   */
  @NonNull
  public final FrameLayout contentRoot;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final TextView typeTitle;

  @NonNull
  public final TextView clientTitle;

  @NonNull
  public final TextView limitCount;

  @NonNull
  public final TextView scene;

  /**
   * Private, so only bind creates instances, after every lookup has succeeded. Each argument is
   * copied into the field of the same role.
   */
  private FragmentFeedbackHomeBinding(@NonNull LinearLayout rootView, @NonNull Button submitButton,
      @NonNull View titleDivider, @NonNull EditText contentInput, @NonNull RecyclerView clientList,
      @NonNull RecyclerView pictureList, @NonNull RecyclerView sceneList,
      @NonNull RecyclerView typeList, @NonNull FrameLayout contentRoot,
      @NonNull TextView contentTitle, @NonNull TextView typeTitle, @NonNull TextView clientTitle,
      @NonNull TextView limitCount, @NonNull TextView scene) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.titleDivider = titleDivider;
    this.contentInput = contentInput;
    this.clientList = clientList;
    this.pictureList = pictureList;
    this.sceneList = sceneList;
    this.typeList = typeList;
    this.contentRoot = contentRoot;
    this.contentTitle = contentTitle;
    this.typeTitle = typeTitle;
    this.clientTitle = clientTitle;
    this.limitCount = limitCount;
    this.scene = scene;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackHomeBinding bind(@NonNull View view) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // Ids are checked in a fixed order, and the id variable is set before each lookup so that a
    // break leaves the failing id in it. For example, with both the limit count and scene labels
    // absent, the twelfth check breaks and the scene id is never looked up.
    missingId: {
      id = R.id.btn_me_feedback_submit;
      Button submitButton = ViewBindings.findChildViewById(view, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.divider_feedback_type_title;
      // findChildViewById searches beneath view and yields null instead of throwing when the id is
      // absent.
      View titleDivider = ViewBindings.findChildViewById(view, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.edt_me_feedback_content_input;
      EditText contentInput = ViewBindings.findChildViewById(view, id);
      if (contentInput == null) {
        break missingId;
      }

      id = R.id.rlv_me_feedback_client;
      RecyclerView clientList = ViewBindings.findChildViewById(view, id);
      if (clientList == null) {
        break missingId;
      }

      id = R.id.rlv_me_feedback_picture_content;
      RecyclerView pictureList = ViewBindings.findChildViewById(view, id);
      if (pictureList == null) {
        break missingId;
      }

      id = R.id.rlv_me_feedback_scene;
      RecyclerView sceneList = ViewBindings.findChildViewById(view, id);
      if (sceneList == null) {
        break missingId;
      }

      id = R.id.rlv_me_feedback_type;
      RecyclerView typeList = ViewBindings.findChildViewById(view, id);
      if (typeList == null) {
        break missingId;
      }

      id = R.id.root_view;
      FrameLayout contentRoot = ViewBindings.findChildViewById(view, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.tv_feedback_content_title;
      TextView contentTitle = ViewBindings.findChildViewById(view, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = R.id.tv_feedback_type_title;
      TextView typeTitle = ViewBindings.findChildViewById(view, id);
      if (typeTitle == null) {
        break missingId;
      }

      id = R.id.tv_me_feedback_client_title;
      TextView clientTitle = ViewBindings.findChildViewById(view, id);
      if (clientTitle == null) {
        break missingId;
      }

      id = R.id.tv_me_feedback_limit_count;
      TextView limitCount = ViewBindings.findChildViewById(view, id);
      if (limitCount == null) {
        break missingId;
      }

      id = R.id.tv_scene;
      TextView scene = ViewBindings.findChildViewById(view, id);
      if (scene == null) {
        break missingId;
      }

      // Reached only when all thirteen views were found. A root that is not a LinearLayout fails
      // this cast with ClassCastException.
      return new FragmentFeedbackHomeBinding((LinearLayout) view, submitButton, titleDivider,
          contentInput, clientList, pictureList, sceneList, typeList, contentRoot, contentTitle,
          typeTitle, clientTitle, limitCount, scene);
    }
    // getResourceName converts the failing numeric id into its package:id/name form, so the
    // exception names the view.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
