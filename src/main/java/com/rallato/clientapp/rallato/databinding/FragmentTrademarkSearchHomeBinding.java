/*
 * Binds a LinearLayout-rooted layout to final references for six child views: two RecyclerViews, a
 * SmartRefreshLayout and three LinearLayouts. bind resolves each view by ID from the given root
 * and builds the instance through the private constructor, or throws and names the first ID it
 * could not find. getRoot returns the root that was passed in.
 */
package com.rallato.clientapp.rallato.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.rallato.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentTrademarkSearchHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final LinearLayout buyBtn;

  @NonNull
  public final SmartRefreshLayout resultRefreshLayout;

  @NonNull
  public final LinearLayout saleBtn;

  @NonNull
  public final RecyclerView searchResultRv;

  @NonNull
  public final RecyclerView tradeRecyclerView;

  /**
   * Reached only from bind, once all six lookups have returned non-null views.
   */
  private FragmentTrademarkSearchHomeBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout bottomView, @NonNull LinearLayout buyBtn,
      @NonNull SmartRefreshLayout resultRefreshLayout, @NonNull LinearLayout saleBtn,
      @NonNull RecyclerView searchResultRv, @NonNull RecyclerView tradeRecyclerView) {
    this.rootLayout = rootLayout;
    this.bottomView = bottomView;
    this.buyBtn = buyBtn;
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
   * No filter_tools_layout lookup is made here, so a root without that ID still binds.
   */
  @NonNull
  public static FragmentTrademarkSearchHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Lookups run in this fixed order and stop at the first null. For example, with both sale_btn
    // and search_result_rv absent, id still equals R.id.sale_btn when the block is left, so only
    // sale_btn is reported.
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

      // Casting rootView throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentTrademarkSearchHomeBinding((LinearLayout) rootView, bottomView, buyBtn,
          resultRefreshLayout, saleBtn, searchResultRv, tradeRecyclerView);
    }
    // The resource name of the failed ID forms the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
