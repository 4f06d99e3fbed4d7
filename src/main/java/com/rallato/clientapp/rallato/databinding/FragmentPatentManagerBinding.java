/*
 * Binds the ten views of the patent-manager search layout: the search input and buttons, a
 * SmartRefreshLayout wrapping the result list, and tip views, all under a LinearLayout root.
 * bind() resolves each id in sequence and calls the private constructor only when all ten exist.
 * It throws a NullPointerException naming the first missing id otherwise.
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

import com.rallato.clientapp.rallato.R;
import com.rallato.clientapp.vendor.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentPatentManagerBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot(); it is the same object passed to bind().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final FrameLayout filterToolsLayout;

  @NonNull
  public final LinearLayout initTipLly;

  @NonNull
  public final ClearEditText inputEt;

  @NonNull
  public final SmartRefreshLayout resultRefreshLayout;

  @NonNull
  public final TextView resultTipTv;

  @NonNull
  public final LinearLayout saleBtn;

  @NonNull
  public final RelativeLayout searchBtn;

  @NonNull
  public final RecyclerView searchResultRv;

  @NonNull
  public final ImageView switchListBtn;

  /**
   * Called only by bind(); the parameter order matches the order of the lookups.
   */
  private FragmentPatentManagerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelBtn, @NonNull FrameLayout filterToolsLayout,
      @NonNull LinearLayout initTipLly, @NonNull ClearEditText inputEt,
      @NonNull SmartRefreshLayout resultRefreshLayout, @NonNull TextView resultTipTv,
      @NonNull LinearLayout saleBtn, @NonNull RelativeLayout searchBtn,
      @NonNull RecyclerView searchResultRv, @NonNull ImageView switchListBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.filterToolsLayout = filterToolsLayout;
    this.initTipLly = initTipLly;
    this.inputEt = inputEt;
    this.resultRefreshLayout = resultRefreshLayout;
    this.resultTipTv = resultTipTv;
    this.saleBtn = saleBtn;
    this.searchBtn = searchBtn;
    this.searchResultRv = searchResultRv;
    this.switchListBtn = switchListBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatentManagerBinding bind(@NonNull View rootView) {
    // Records the id being resolved, so the message after the block names the correct view.
    int id;
    // Leaving the block by break always reaches the throw. Only a complete set of views reaches
    // the return inside it.
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.filter_tools_layout;
      FrameLayout filterToolsLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterToolsLayout == null) {
        break missingId;
      }

      id = R.id.init_tip_lly;
      LinearLayout initTipLly = ViewBindings.findChildViewById(rootView, id);
      if (initTipLly == null) {
        break missingId;
      }

      id = R.id.input_et;
      ClearEditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.result_refresh_layout;
      // The refresh layout type comes from the SmartRefreshLayout library. A view with this id but
      // another class throws ClassCastException here.
      SmartRefreshLayout resultRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultRefreshLayout == null) {
        break missingId;
      }

      id = R.id.result_tip_tv;
      TextView resultTipTv = ViewBindings.findChildViewById(rootView, id);
      if (resultTipTv == null) {
        break missingId;
      }

      id = R.id.sale_btn;
      LinearLayout saleBtn = ViewBindings.findChildViewById(rootView, id);
      if (saleBtn == null) {
        break missingId;
      }

      id = R.id.search_btn;
      // searchBtn is a RelativeLayout, not a Button, so a layout that uses another class for this
      // id fails on assignment.
      RelativeLayout searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.search_result_rv;
      RecyclerView searchResultRv = ViewBindings.findChildViewById(rootView, id);
      if (searchResultRv == null) {
        break missingId;
      }

      id = R.id.switch_list_btn;
      ImageView switchListBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchListBtn == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException for any other root type.
      return new FragmentPatentManagerBinding((LinearLayout) rootView, cancelBtn,
          filterToolsLayout, initTipLly, inputEt, resultRefreshLayout, resultTipTv, saleBtn,
          searchBtn, searchResultRv, switchListBtn);
    }
    // For example, a missing cancel button yields "com.rallato.clientapp.rallato:id/cancel_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
