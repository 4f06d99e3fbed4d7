/*
 * Binds a layout rooted at a LinearLayout to final references for seven of its child views,
 * including two RecyclerViews and a SmartRefreshLayout. A caller inflates the layout, passes its
 * root to bind, and gets an instance only if every child is found; otherwise bind throws, naming
 * the first missing ID. The private constructor only stores the references, and getRoot returns
 * the root that was passed to bind.
 */
package com.rallato.clientapp.rallato.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.rallato.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentPatentSearchHomeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final LinearLayout buyBtn;

  @NonNull
  public final FrameLayout filterToolsLayout;

  @NonNull
  public final SmartRefreshLayout resultRefreshLayout;

  @NonNull
  public final LinearLayout saleBtn;

  @NonNull
  public final RecyclerView searchResultRv;

  @NonNull
  public final RecyclerView tradeRecyclerView;

  /**
   * Only bind calls this, after confirming that none of the seven children is null.
   */
  private FragmentPatentSearchHomeLayoutBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout bottomView, @NonNull LinearLayout buyBtn,
      @NonNull FrameLayout filterToolsLayout, @NonNull SmartRefreshLayout resultRefreshLayout,
      @NonNull LinearLayout saleBtn, @NonNull RecyclerView searchResultRv,
      @NonNull RecyclerView tradeRecyclerView) {
    this.rootLayout = rootLayout;
    this.bottomView = bottomView;
    this.buyBtn = buyBtn;
    this.filterToolsLayout = filterToolsLayout;
    this.resultRefreshLayout = resultRefreshLayout;
    this.saleBtn = saleBtn;
    this.searchResultRv = searchResultRv;
    this.tradeRecyclerView = tradeRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * rootView must carry all seven IDs beneath it and must itself be a LinearLayout; either failure
   * ends in an exception rather than a partial binding.
   */
  @NonNull
  public static FragmentPatentSearchHomeLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // id is assigned before each lookup so that a break leaves it on the ID that failed. For
    // example, if filter_tools_layout is missing, bottom_view and buy_btn were already found, and
    // the error names filter_tools_layout.
    missingId: {
      id = R.id.bottom_view;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.buy_btn;
      LinearLayout buyBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyBtn == null) {
        break missingId;
      }

      id = R.id.filter_tools_layout;
      FrameLayout filterToolsLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterToolsLayout == null) {
        break missingId;
      }

      id = R.id.result_refresh_layout;
      SmartRefreshLayout resultRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultRefreshLayout == null) {
        break missingId;
      }

      id = R.id.sale_btn;
      LinearLayout saleBtn = ViewBindings.findChildViewById(rootView, id);
      if (saleBtn == null) {
        break missingId;
      }

      id = R.id.search_result_rv;
      RecyclerView searchResultRv = ViewBindings.findChildViewById(rootView, id);
      if (searchResultRv == null) {
        break missingId;
      }

      id = R.id.trade_recycler_view;
      RecyclerView tradeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tradeRecyclerView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout raises
      // ClassCastException here.
      return new FragmentPatentSearchHomeLayoutBinding((LinearLayout) rootView, bottomView, buyBtn,
          filterToolsLayout, resultRefreshLayout, saleBtn, searchResultRv, tradeRecyclerView);
    }
    // Turns the failed numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
