/*
 * Binds the policy section: a list, a clickable refresh area, a constraint Group, a refresh icon,
 * a refresh label and a title, all under a ConstraintLayout root. inflate creates the layout and
 * passes it to bind. bind finds the six children by id in a fixed order and passes them, with the
 * root, to the private constructor, which sets final fields once. If any child is absent, bind
 * throws a NullPointerException naming the first missing id, so every field of a returned binding
 * is non-null.
 */
package com.rallato.clientapp.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;

public final class HolderHomeMePolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView policyList;

  @NonNull
  public final View mePolicyRefreshClickView;

  /**
   * A ConstraintLayout Group, found by id like any other child.
   */
  @NonNull
  public final Group mePolicyRefreshGroup;

  @NonNull
  public final ImageView mePolicyRefreshIv;

  @NonNull
  public final TextView refreshText;

  @NonNull
  public final TextView titleText;

  private HolderHomeMePolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView policyList, @NonNull View refreshClickView,
      @NonNull Group refreshGroup, @NonNull ImageView refreshIcon, @NonNull TextView refreshText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.policyList = policyList;
    this.mePolicyRefreshClickView = refreshClickView;
    this.mePolicyRefreshGroup = refreshGroup;
    this.mePolicyRefreshIv = refreshIcon;
    this.refreshText = refreshText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderHomeMePolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_home_me_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderHomeMePolicyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // The id variable is set before every lookup so a break leaves the failing id in it. For
    // example, with both the refresh icon and the title missing, the fourth check breaks and the
    // title id is never tried.
    missingId: {
      id = R.id.me_policy_list_rv;
      RecyclerView policyList = ViewBindings.findChildViewById(rootView, id);
      if (policyList == null) {
        break missingId;
      }

      id = R.id.me_policy_refresh_click_view;
      // Typed as plain View, so any widget with this id passes the lookup.
      View refreshClickView = ViewBindings.findChildViewById(rootView, id);
      if (refreshClickView == null) {
        break missingId;
      }

      id = R.id.me_policy_refresh_group;
      Group refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      id = R.id.me_policy_refresh_iv;
      ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }

      id = R.id.me_policy_refresh_tv;
      TextView refreshText = ViewBindings.findChildViewById(rootView, id);
      if (refreshText == null) {
        break missingId;
      }

      id = R.id.me_policy_title_tv;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. A root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new HolderHomeMePolicyBinding((ConstraintLayout) rootView, policyList, refreshClickView,
          refreshGroup, refreshIcon, refreshText, titleText);
    }
    // getResourceName turns the failing numeric id into its package:id/name form, so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
