/*
 * Holds typed references to the views of the feedback history details screen, so callers avoid
 * repeated id lookups. The only entry point is bind, which takes an already inflated root and
 * looks up thirteen child views by id in a fixed order. It passes them, with the root, to the
 * private constructor, where every final field is set once. If any child is absent, bind throws a
 * NullPointerException naming the first missing id, so a returned binding never holds a null view.
 * No inflate method is offered, so the caller must inflate the layout before calling bind.
 */
package com.rallato.clientapp.me.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;
import com.rallato.vendor.commonui.emptyview.views.EmptyCombinationView;

public final class FragmentFeedbackHistoryDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is assigned exactly once, in the constructor, from the matching lookup
   * in bind, and is never reassigned.
   */
  @NonNull
  public final EmptyCombinationView emptyView;

  @NonNull
  public final TextView replyContent;

  @NonNull
  public final LinearLayout replyLayout;

  @NonNull
  public final TextView replyTime;

  @NonNull
  public final RecyclerView pictureGrid;

  @NonNull
  public final ScrollView detailsScroll;

  @NonNull
  public final TextView clientType;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView scenario;

  @NonNull
  public final TextView pageName;

  @NonNull
  public final TextView pageUrl;

  @NonNull
  public final TextView type;

  /**
   * Private, so instances come only from bind, which has already checked that no argument is null.
   * Arguments map one to one onto the fields.
   */
  private FragmentFeedbackHistoryDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull EmptyCombinationView emptyView, @NonNull TextView replyContent,
      @NonNull LinearLayout replyLayout, @NonNull TextView replyTime,
      @NonNull RecyclerView pictureGrid, @NonNull ScrollView detailsScroll,
      @NonNull TextView clientType, @NonNull TextView content, @NonNull TextView date,
      @NonNull TextView scenario, @NonNull TextView pageName, @NonNull TextView pageUrl,
      @NonNull TextView type) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.replyContent = replyContent;
    this.replyLayout = replyLayout;
    this.replyTime = replyTime;
    this.pictureGrid = pictureGrid;
    this.detailsScroll = detailsScroll;
    this.clientType = clientType;
    this.content = content;
    this.date = date;
    this.scenario = scenario;
    this.pageName = pageName;
    this.pageUrl = pageUrl;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackHistoryDetailsBinding bind(@NonNull View view) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // Each step stores the id before its lookup, so after a break the id variable still holds
    // exactly the id that failed. For example, if both the reply time and the date views are
    // absent, the fourth check stops the block and the date id is never tried.
    missingId: {
      id = R.id.ev_feedback_details_empty;
      // findChildViewById searches beneath the given view and returns null, rather than throwing,
      // when no view carries the id.
      EmptyCombinationView emptyView = ViewBindings.findChildViewById(view, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ll_feedback_details_reply_content;
      TextView replyContent = ViewBindings.findChildViewById(view, id);
      if (replyContent == null) {
        break missingId;
      }

      id = R.id.ll_feedback_details_reply_layout;
      LinearLayout replyLayout = ViewBindings.findChildViewById(view, id);
      if (replyLayout == null) {
        break missingId;
      }

      id = R.id.ll_feedback_details_reply_time;
      TextView replyTime = ViewBindings.findChildViewById(view, id);
      if (replyTime == null) {
        break missingId;
      }

      id = R.id.rlv_feedback_details_picture_grid;
      RecyclerView pictureGrid = ViewBindings.findChildViewById(view, id);
      if (pictureGrid == null) {
        break missingId;
      }

      id = R.id.sv_feedback_details_layout;
      ScrollView detailsScroll = ViewBindings.findChildViewById(view, id);
      if (detailsScroll == null) {
        break missingId;
      }

      id = R.id.tv_feedback_details_client_type;
      TextView clientType = ViewBindings.findChildViewById(view, id);
      if (clientType == null) {
        break missingId;
      }

      id = R.id.tv_feedback_details_content;
      TextView content = ViewBindings.findChildViewById(view, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv_feedback_details_date;
      TextView date = ViewBindings.findChildViewById(view, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.tv_feedback_details_scenario;
      TextView scenario = ViewBindings.findChildViewById(view, id);
      if (scenario == null) {
        break missingId;
      }

      id = R.id.tv_feedback_page_name;
      TextView pageName = ViewBindings.findChildViewById(view, id);
      if (pageName == null) {
        break missingId;
      }

      id = R.id.tv_feedback_page_url;
      TextView pageUrl = ViewBindings.findChildViewById(view, id);
      if (pageUrl == null) {
        break missingId;
      }

      id = R.id.tv_feedback_type;
      TextView type = ViewBindings.findChildViewById(view, id);
      if (type == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. If the root is not a LinearLayout, the
      // cast throws ClassCastException at this point.
      return new FragmentFeedbackHistoryDetailsBinding((LinearLayout) view, emptyView, replyContent,
          replyLayout, replyTime, pictureGrid, detailsScroll, clientType, content, date, scenario,
          pageName, pageUrl, type);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:id/name form, so the message identifies the view by name.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
