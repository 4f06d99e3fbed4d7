/*
 * Holds typed references to the views of the company-apply handling layout. bind looks up each
 * child under a given root in a fixed order and, once all are found, builds the binding with the
 * root cast to LinearLayout; the first view not found stops the search and throws a
 * NullPointerException naming that view's resource. getRoot hands back the root, and callers reach
 * every other view through the public final fields.
 */
package com.rallato.work.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.work.R;

/**
 * View binding of activity_compay_apply_deal_layout: the applicant's details, the state stamp and
 * the bottom switcher (review buttons, then the button to complete the new member's details).
 */
public final class ActivityCompayApplyDealLayoutBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it as the ViewBinding root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView applyCompanyNameTv;

  @NonNull
  public final TextView applyCreateTv;

  @NonNull
  public final TextView applyPersonTv;

  @NonNull
  public final TextView applyPhoneTv;

  @NonNull
  public final TextView applyReasonTv;

  @NonNull
  public final ImageView stateIv;

  @NonNull
  public final ViewSwitcher bottomSwitcher;

  /**
   * Typed as plain View, so only View methods apply without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView refuseBtn;

  @NonNull
  public final TextView agreeBtn;

  @NonNull
  public final TextView completeInfoBtn;

  /**
   * Private: instances come only from bind, after every view has been found, so no field is null.
   */
  private ActivityCompayApplyDealLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView applyCompanyNameTv, @NonNull TextView applyCreateTv,
      @NonNull TextView applyPersonTv, @NonNull TextView applyPhoneTv,
      @NonNull TextView applyReasonTv, @NonNull ImageView stateIv,
      @NonNull ViewSwitcher bottomSwitcher, @NonNull View line, @NonNull TextView refuseBtn,
      @NonNull TextView agreeBtn, @NonNull TextView completeInfoBtn) {
    this.rootView = rootView;
    this.applyCompanyNameTv = applyCompanyNameTv;
    this.applyCreateTv = applyCreateTv;
    this.applyPersonTv = applyPersonTv;
    this.applyPhoneTv = applyPhoneTv;
    this.applyReasonTv = applyReasonTv;
    this.stateIv = stateIv;
    this.bottomSwitcher = bottomSwitcher;
    this.line = line;
    this.refuseBtn = refuseBtn;
    this.agreeBtn = agreeBtn;
    this.completeInfoBtn = completeInfoBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Finds every child the screen uses under rootView; a missing one names itself. */
  @NonNull
  public static ActivityCompayApplyDealLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the view that was not found.
    int id;
    // The labelled block lets any failed lookup break straight to the throw below, skipping the
    // return.
    missingId: {
      id = R.id.apply_company_name_tv;
      // Each lookup searches the children of rootView; the order here decides which absent view is
      // reported when several are.
      TextView applyCompanyNameTv = ViewBindings.findChildViewById(rootView, id);
      if (applyCompanyNameTv == null) {
        break missingId;
      }
      id = R.id.apply_create_tv;
      TextView applyCreateTv = ViewBindings.findChildViewById(rootView, id);
      if (applyCreateTv == null) {
        break missingId;
      }
      id = R.id.apply_person_tv;
      TextView applyPersonTv = ViewBindings.findChildViewById(rootView, id);
      if (applyPersonTv == null) {
        break missingId;
      }
      id = R.id.apply_phone_tv;
      TextView applyPhoneTv = ViewBindings.findChildViewById(rootView, id);
      if (applyPhoneTv == null) {
        break missingId;
      }
      id = R.id.apply_reason_tv;
      TextView applyReasonTv = ViewBindings.findChildViewById(rootView, id);
      if (applyReasonTv == null) {
        break missingId;
      }
      id = R.id.state_iv;
      ImageView stateIv = ViewBindings.findChildViewById(rootView, id);
      if (stateIv == null) {
        break missingId;
      }
      id = R.id.bottom_switcher;
      ViewSwitcher bottomSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (bottomSwitcher == null) {
        break missingId;
      }
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }
      id = R.id.refuse_btn;
      TextView refuseBtn = ViewBindings.findChildViewById(rootView, id);
      if (refuseBtn == null) {
        break missingId;
      }
      id = R.id.agree_btn;
      TextView agreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (agreeBtn == null) {
        break missingId;
      }
      id = R.id.complete_info_btn;
      TextView completeInfoBtn = ViewBindings.findChildViewById(rootView, id);
      if (completeInfoBtn == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the root passed in is not a LinearLayout.
      return new ActivityCompayApplyDealLayoutBinding((LinearLayout) rootView, applyCompanyNameTv,
          applyCreateTv, applyPersonTv, applyPhoneTv, applyReasonTv, stateIv, bottomSwitcher, line,
          refuseBtn, agreeBtn, completeInfoBtn);
    }
    // getResourceName gives the full name, e.g. package:id/refuse_btn when refuse_btn is not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown although the fields are @NonNull, so the error shows at bind time rather than on
    // first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
