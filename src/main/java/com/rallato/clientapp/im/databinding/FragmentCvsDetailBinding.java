/*
 * Collects typed references for a screen rooted in an InterceptEventFrameLayoutDelegte. It covers
 * plain views, a keyboard view, a title layout, a view stub, a RecyclerView and a
 * SmartRefreshLayout, plus three nested bindings for included layouts. bind is the only factory,
 * so callers inflate the root elsewhere. bind finds each child in a fixed order, wraps included
 * ones in their own bindings, and throws with the resource name of the first one missing. The root
 * is stored twice, as the private root and as the public delegateView.
 */
package com.rallato.clientapp.im.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.im.common.ImTitleLayout;
import com.rallato.clientapp.im.selectabletext.InterceptEventFrameLayoutDelegte;
import com.rallato.clientapp.widget.richtextview.XhsEmoticonsKeyBoard;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentCvsDetailBinding implements ViewBinding {
  @NonNull
  private final InterceptEventFrameLayoutDelegte rootView;

  @NonNull
  public final View asstGuideView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View chatClickMaskView;

  @NonNull
  public final View chatMaskView;

  /**
   * cvsDetialNetTip, downPosition and upPosition are nested bindings, not views; each exposes the
   * children of an included layout.
   */
  @NonNull
  public final ItemNetworkTipIvRightBinding cvsDetialNetTip;

  @NonNull
  public final MsgReminderLayoutBinding downPosition;

  @NonNull
  public final XhsEmoticonsKeyBoard ekBar;

  /**
   * This is the same object as the root returned by getRoot, exposed under its own name.
   */
  @NonNull
  public final InterceptEventFrameLayoutDelegte delegateView;

  @NonNull
  public final ImTitleLayout imTitle;

  /**
   * The field keeps pointing at the stub itself; after the stub is inflated and leaves the
   * hierarchy, this field does not follow the inflated view.
   */
  @NonNull
  public final ViewStub layoutNotificationTip;

  @NonNull
  public final LinearLayout llPortal;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final MsgReminderLayoutBinding upPosition;

  /**
   * The constructor is private, so bind is the only way to build one, which keeps every field
   * non-null.
   */
  private FragmentCvsDetailBinding(@NonNull InterceptEventFrameLayoutDelegte rootView,
      @NonNull View asstGuideView, @NonNull View bottomDivider, @NonNull View chatClickMaskView, @NonNull View chatMaskView,
      @NonNull ItemNetworkTipIvRightBinding cvsDetialNetTip,
      @NonNull MsgReminderLayoutBinding downPosition, @NonNull XhsEmoticonsKeyBoard ekBar,
      @NonNull InterceptEventFrameLayoutDelegte delegateView, @NonNull ImTitleLayout imTitle,
      @NonNull ViewStub layoutNotificationTip, @NonNull LinearLayout llPortal,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvContent,
      @NonNull SmartRefreshLayout smartRefreshLayout,
      @NonNull MsgReminderLayoutBinding upPosition) {
    this.rootView = rootView;
    this.asstGuideView = asstGuideView;
    this.bottomDivider = bottomDivider;
    this.chatClickMaskView = chatClickMaskView;
    this.chatMaskView = chatMaskView;
    this.cvsDetialNetTip = cvsDetialNetTip;
    this.downPosition = downPosition;
    this.ekBar = ekBar;
    this.delegateView = delegateView;
    this.imTitle = imTitle;
    this.layoutNotificationTip = layoutNotificationTip;
    this.llPortal = llPortal;
    this.progressBar = progressBar;
    this.rvContent = rvContent;
    this.smartRefreshLayout = smartRefreshLayout;
    this.upPosition = upPosition;
  }

  @Override
  @NonNull
  public InterceptEventFrameLayoutDelegte getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCvsDetailBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // The first failed lookup leaves this labeled block by break, which reaches the throw with id
    // still set to that lookup.
    missingId: {
      id = R.id.asst_guide_view;
      View asstGuideView = ViewBindings.findChildViewById(rootView, id);
      if (asstGuideView == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.chat_click_mask_view;
      View chatClickMaskView = ViewBindings.findChildViewById(rootView, id);
      if (chatClickMaskView == null) {
        break missingId;
      }

      id = R.id.chat_mask_view;
      View chatMaskView = ViewBindings.findChildViewById(rootView, id);
      if (chatMaskView == null) {
        break missingId;
      }

      id = R.id.cvs_detial_net_tip;
      // The view is looked up as a plain View, then handed to ItemNetworkTipIvRightBinding.bind,
      // so the field holds that binding instead of the view.
      View cvsDetialNetTip = ViewBindings.findChildViewById(rootView, id);
      if (cvsDetialNetTip == null) {
        break missingId;
      }
      ItemNetworkTipIvRightBinding binding_cvsDetialNetTip = ItemNetworkTipIvRightBinding.bind(cvsDetialNetTip);

      id = R.id.down_position;
      View downPosition = ViewBindings.findChildViewById(rootView, id);
      if (downPosition == null) {
        break missingId;
      }
      // downPosition and upPosition share this binding type but are bound from two separate
      // includes with their own ids.
      MsgReminderLayoutBinding binding_downPosition = MsgReminderLayoutBinding.bind(downPosition);

      id = R.id.ek_bar;
      XhsEmoticonsKeyBoard ekBar = ViewBindings.findChildViewById(rootView, id);
      if (ekBar == null) {
        break missingId;
      }

      // There is no lookup here, because findChildViewById searches only descendants of rootView.
      // The root is taken by cast, and a root of another type throws ClassCastException.
      InterceptEventFrameLayoutDelegte delegateView = (InterceptEventFrameLayoutDelegte) rootView;

      id = R.id.im_title;
      ImTitleLayout imTitle = ViewBindings.findChildViewById(rootView, id);
      if (imTitle == null) {
        break missingId;
      }

      id = R.id.layout_notification_tip;
      // The stub is found by its own id, so this lookup succeeds only while the stub has not yet
      // been inflated and replaced.
      ViewStub layoutNotificationTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotificationTip == null) {
        break missingId;
      }

      id = R.id.llPortal;
      LinearLayout llPortal = ViewBindings.findChildViewById(rootView, id);
      if (llPortal == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.smartRefreshLayout;
      SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.up_position;
      View upPosition = ViewBindings.findChildViewById(rootView, id);
      if (upPosition == null) {
        break missingId;
      }
      MsgReminderLayoutBinding binding_upPosition = MsgReminderLayoutBinding.bind(upPosition);

      // This line is reached only when every lookup passes. The root is cast again for the private
      // root field, giving the same object as delegateView.
      return new FragmentCvsDetailBinding((InterceptEventFrameLayoutDelegte) rootView,
          asstGuideView, bottomDivider, chatClickMaskView, chatMaskView, binding_cvsDetialNetTip, binding_downPosition, ekBar,
          delegateView, imTitle, layoutNotificationTip, llPortal, progressBar, rvContent,
          smartRefreshLayout, binding_upPosition);
    }
    // The message names the first missing id in lookup order. For example, if asst_guide_view
    // exists but bottom_divider does not, the message names bottom_divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
