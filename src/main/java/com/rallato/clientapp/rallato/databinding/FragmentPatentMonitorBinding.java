/*
 * Binds a fragment layout whose root is a FrameLayout to typed, final references for thirteen of
 * its child views, so callers reach those views without repeated lookups. The static bind method
 * is the only way to create an instance. It takes an already inflated root, looks up each child by
 * resource ID in a fixed order, and passes them all to the private constructor. Either every
 * reference is filled or bind throws, so a returned binding never holds a null child. getRoot
 * hands back the same root view that bind was given.
 */
package com.rallato.clientapp.rallato.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.rallato.clientapp.rallato.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentPatentMonitorBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which satisfies the ViewBinding contract.
   */
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final TextView addMonitorBtn;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout backBtn;

  @NonNull
  public final ImageView imgWhiteBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout searchBtn;

  @NonNull
  public final TextView searchHintTv;

  @NonNull
  public final LinearLayout searchLly;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final FrameLayout titleLayoutBar;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView topImageIv;

  @NonNull
  public final TextView totalNumTv;

  /**
   * Private so that bind, which has already checked every child for null, is the only caller; it
   * just stores each argument.
   */
  private FragmentPatentMonitorBinding(@NonNull FrameLayout rootLayout,
      @NonNull TextView addMonitorBtn, @NonNull AppBarLayout appBar, @NonNull FrameLayout backBtn,
      @NonNull ImageView imgWhiteBack, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout searchBtn, @NonNull TextView searchHintTv,
      @NonNull LinearLayout searchLly, @NonNull SmartRefreshLayout smartRefreshLayout,
      @NonNull FrameLayout titleLayoutBar, @NonNull TextView titleTv, @NonNull ImageView topImageIv,
      @NonNull TextView totalNumTv) {
    this.rootLayout = rootLayout;
    this.addMonitorBtn = addMonitorBtn;
    this.appBar = appBar;
    this.backBtn = backBtn;
    this.imgWhiteBack = imgWhiteBack;
    this.recyclerView = recyclerView;
    this.searchBtn = searchBtn;
    this.searchHintTv = searchHintTv;
    this.searchLly = searchLly;
    this.smartRefreshLayout = smartRefreshLayout;
    this.titleLayoutBar = titleLayoutBar;
    this.titleTv = titleTv;
    this.topImageIv = topImageIv;
    this.totalNumTv = totalNumTv;
  }

  /**
   * Returns the very view passed to bind, as a FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  /**
   * Precondition: rootView must be the root of the matching layout, with every required ID
   * somewhere beneath it, or the call throws.
   */
  @NonNull
  public static FragmentPatentMonitorBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The id variable is declared outside this labeled block so that, after a break, it still
    // holds the ID whose lookup failed. For example, if app_bar is absent, add_monitor_btn has
    // already been found, id equals R.id.app_bar, and only that name reaches the error message.
    missingId: {
      id = R.id.add_monitor_btn;
      // findChildViewById searches below rootView and yields null when no view with this ID exists
      // there. Checks run in the listed order, so when several views are missing only the first in
      // this sequence is reported.
      TextView addMonitorBtn = ViewBindings.findChildViewById(rootView, id);
      if (addMonitorBtn == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.back_btn;
      FrameLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.img_white_back;
      ImageView imgWhiteBack = ViewBindings.findChildViewById(rootView, id);
      if (imgWhiteBack == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_btn;
      RelativeLayout searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.search_hint_tv;
      TextView searchHintTv = ViewBindings.findChildViewById(rootView, id);
      if (searchHintTv == null) {
        break missingId;
      }

      id = R.id.search_lly;
      LinearLayout searchLly = ViewBindings.findChildViewById(rootView, id);
      if (searchLly == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.title_layout_bar;
      FrameLayout titleLayoutBar = ViewBindings.findChildViewById(rootView, id);
      if (titleLayoutBar == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.top_image_iv;
      ImageView topImageIv = ViewBindings.findChildViewById(rootView, id);
      if (topImageIv == null) {
        break missingId;
      }

      id = R.id.total_num_tv;
      TextView totalNumTv = ViewBindings.findChildViewById(rootView, id);
      if (totalNumTv == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The root itself is cast rather than
      // looked up by ID, which throws ClassCastException if the layout's root is not a
      // FrameLayout.
      return new FragmentPatentMonitorBinding((FrameLayout) rootView, addMonitorBtn, appBar,
          backBtn, imgWhiteBack, recyclerView, searchBtn, searchHintTv, searchLly,
          smartRefreshLayout, titleLayoutBar, titleTv, topImageIv, totalNumTv);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
