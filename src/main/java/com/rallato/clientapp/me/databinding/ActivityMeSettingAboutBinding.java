/*
 * Holds typed references to the eight child views of a layout whose root is a LinearLayout. The
 * static bind is the only way to get an instance: it looks up each view by id, then passes the
 * views and the cast root to the private constructor. If any lookup returns null, bind throws
 * instead of returning, so a binding it returns never has a null field. getRoot returns the same
 * root that bind was given.
 */
package com.rallato.clientapp.me.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.vendor.CommonItemTextView;

/**
 * Every field is final and set once, so the references show the view tree as it stood when bind
 * ran.
 */
public final class ActivityMeSettingAboutBinding implements ViewBinding {
  /**
   * This is the view that was passed to bind and is kept only for getRoot; the cast in bind makes
   * it a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonItemTextView ctvMeAboutVersionUpdate;

  @NonNull
  public final ImageView ivCooperationPartners;

  @NonNull
  public final ImageView ivMeSettingDeveloperClick;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvFiling;

  @NonNull
  public final TextView tvMeSettingAboutTitle;

  @NonNull
  public final TextView tvMeSettingAboutVersion;

  @NonNull
  public final TextView tvNetworkContentProviderCode;

  /**
   * The constructor is private, so instances come only from bind, after every argument has passed
   * its null check.
   */
  private ActivityMeSettingAboutBinding(@NonNull LinearLayout rootView,
      @NonNull CommonItemTextView ctvMeAboutVersionUpdate,
      @NonNull ImageView ivCooperationPartners, @NonNull ImageView ivMeSettingDeveloperClick,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvFiling,
      @NonNull TextView tvMeSettingAboutTitle, @NonNull TextView tvMeSettingAboutVersion,
      @NonNull TextView tvNetworkContentProviderCode) {
    this.rootView = rootView;
    this.ctvMeAboutVersionUpdate = ctvMeAboutVersionUpdate;
    this.ivCooperationPartners = ivCooperationPartners;
    this.ivMeSettingDeveloperClick = ivMeSettingDeveloperClick;
    this.recyclerView = recyclerView;
    this.tvFiling = tvFiling;
    this.tvMeSettingAboutTitle = tvMeSettingAboutTitle;
    this.tvMeSettingAboutVersion = tvMeSettingAboutVersion;
    this.tvNetworkContentProviderCode = tvNetworkContentProviderCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeSettingAboutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The labelled block lets any failed lookup skip the return and fall to the throw below; when
    // all eight lookups succeed, the method returns from inside the block and never reaches those
    // statements.
    missingId: {
      id = R.id.ctv_me_about_version_update;
      // findChildViewById searches the descendants of rootView, not rootView itself. Its generic
      // result is assigned without a check, so a view of another class under this id throws
      // ClassCastException instead of taking the missing-view path.
      CommonItemTextView ctvMeAboutVersionUpdate = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeAboutVersionUpdate == null) {
        break missingId;
      }

      id = R.id.iv_cooperation_partners;
      ImageView ivCooperationPartners = ViewBindings.findChildViewById(rootView, id);
      if (ivCooperationPartners == null) {
        break missingId;
      }

      id = R.id.iv_me_setting_developer_click;
      ImageView ivMeSettingDeveloperClick = ViewBindings.findChildViewById(rootView, id);
      if (ivMeSettingDeveloperClick == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_filing;
      TextView tvFiling = ViewBindings.findChildViewById(rootView, id);
      if (tvFiling == null) {
        break missingId;
      }

      id = R.id.tv_me_setting_about_title;
      TextView tvMeSettingAboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMeSettingAboutTitle == null) {
        break missingId;
      }

      id = R.id.tv_me_setting_about_version;
      TextView tvMeSettingAboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvMeSettingAboutVersion == null) {
        break missingId;
      }

      id = R.id.tv_network_content_provider_code;
      TextView tvNetworkContentProviderCode = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkContentProviderCode == null) {
        break missingId;
      }

      return new ActivityMeSettingAboutBinding((LinearLayout) rootView, ctvMeAboutVersionUpdate,
          ivCooperationPartners, ivMeSettingDeveloperClick, recyclerView, tvFiling,
          tvMeSettingAboutTitle, tvMeSettingAboutVersion, tvNetworkContentProviderCode);
    }
    // Here id holds the first id whose lookup failed. For example, if recycler_view is absent, the
    // message names it and the four TextView ids after it are never looked up. getResourceName
    // gives the full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
