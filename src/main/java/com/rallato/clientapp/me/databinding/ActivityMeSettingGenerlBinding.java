/*
 * Wraps an already inflated settings layout and gives typed access to its views: six
 * CommonItemTextView rows and a nested LinearLayout under a LinearLayout root. The static bind
 * finds each view by resource ID in a fixed order. It calls the private constructor only once all
 * seven are found, so every public field is set once and is never null afterwards. Callers keep
 * the returned instance and reach the rows through its fields and the root through getRoot.
 */
package com.rallato.clientapp.me.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.vendor.CommonItemTextView;

public final class ActivityMeSettingGenerlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonItemTextView ctvMeGenerlAutoDownload;

  @NonNull
  public final CommonItemTextView ctvMeGenerlClearCache;

  @NonNull
  public final CommonItemTextView ctvMeGenerlSelectAll;

  @NonNull
  public final CommonItemTextView ctvMeGenerlSelectNo;

  @NonNull
  public final CommonItemTextView ctvMeGenerlSelectWifi;

  @NonNull
  public final CommonItemTextView ctvMeTbsBug;

  @NonNull
  public final LinearLayout llMeGenerlVideoLayout;

  /**
   * Private so that bind is the only way to build an instance, which means every argument has
   * already passed a null check.
   */
  private ActivityMeSettingGenerlBinding(@NonNull LinearLayout rootView,
      @NonNull CommonItemTextView ctvMeGenerlAutoDownload,
      @NonNull CommonItemTextView ctvMeGenerlClearCache,
      @NonNull CommonItemTextView ctvMeGenerlSelectAll,
      @NonNull CommonItemTextView ctvMeGenerlSelectNo,
      @NonNull CommonItemTextView ctvMeGenerlSelectWifi,
      @NonNull CommonItemTextView ctvMeTbsBug, @NonNull LinearLayout llMeGenerlVideoLayout) {
    this.rootView = rootView;
    this.ctvMeGenerlAutoDownload = ctvMeGenerlAutoDownload;
    this.ctvMeGenerlClearCache = ctvMeGenerlClearCache;
    this.ctvMeGenerlSelectAll = ctvMeGenerlSelectAll;
    this.ctvMeGenerlSelectNo = ctvMeGenerlSelectNo;
    this.ctvMeGenerlSelectWifi = ctvMeGenerlSelectWifi;
    this.ctvMeTbsBug = ctvMeTbsBug;
    this.llMeGenerlVideoLayout = llMeGenerlVideoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Does not inflate anything, so rootView must already contain the layout.
   * ViewBindings.findChildViewById searches the views below rootView. id is assigned before each
   * search so the error path after the block knows which lookup failed.
   */
  @NonNull
  public static ActivityMeSettingGenerlBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    // Each break jumps past the return to the error path; the block cannot end normally because
    // its last statement returns.
    missingId: {
      id = R.id.ctv_me_generl_auto_download;
      CommonItemTextView ctvMeGenerlAutoDownload = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeGenerlAutoDownload == null) {
        break missingId;
      }

      id = R.id.ctv_me_generl_clear_cache;
      CommonItemTextView ctvMeGenerlClearCache = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeGenerlClearCache == null) {
        break missingId;
      }

      id = R.id.ctv_me_generl_select_all;
      CommonItemTextView ctvMeGenerlSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeGenerlSelectAll == null) {
        break missingId;
      }

      id = R.id.ctv_me_generl_select_no;
      CommonItemTextView ctvMeGenerlSelectNo = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeGenerlSelectNo == null) {
        break missingId;
      }

      id = R.id.ctv_me_generl_select_wifi;
      CommonItemTextView ctvMeGenerlSelectWifi = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeGenerlSelectWifi == null) {
        break missingId;
      }

      id = R.id.ctv_me_tbs_bug;
      CommonItemTextView ctvMeTbsBug = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeTbsBug == null) {
        break missingId;
      }

      id = R.id.ll_me_generl_video_layout;
      LinearLayout llMeGenerlVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (llMeGenerlVideoLayout == null) {
        break missingId;
      }

      // The cast happens only after all seven lookups succeed, so a root of another type fails
      // here with ClassCastException instead of the missing-view message.
      return new ActivityMeSettingGenerlBinding((LinearLayout) rootView, ctvMeGenerlAutoDownload,
          ctvMeGenerlClearCache, ctvMeGenerlSelectAll, ctvMeGenerlSelectNo, ctvMeGenerlSelectWifi,
          ctvMeTbsBug, llMeGenerlVideoLayout);
    }
    // Example: if the clear-cache row is absent, id still holds R.id.ctv_me_generl_clear_cache,
    // and getResourceName turns it into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
