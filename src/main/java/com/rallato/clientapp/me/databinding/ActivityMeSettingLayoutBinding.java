/*
 * Binds the main settings screen: a LinearLayout root holding two TextViews, a logout Button,
 * eleven CommonItemTextView rows and a plain View. Callers pass an inflated root to bind, which
 * looks up all fifteen children by ID. It stops at the first one not found; otherwise it builds
 * the instance, whose public final fields then stay fixed for its lifetime. getRoot hands back the
 * same root that was passed to bind.
 */
package com.rallato.clientapp.me.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.vendor.CommonItemTextView;

public final class ActivityMeSettingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agreementTv1;

  @NonNull
  public final TextView agreementTv2;

  /**
   * Declared as Button, so the view at btn_me_logout must be a Button or a subclass of it.
   */
  @NonNull
  public final Button btnMeLogout;

  /**
   * Filled from R.id.ctv_me_about_qzd, not an ID matching the field name, so a rename on either
   * side must be mirrored in bind.
   */
  @NonNull
  public final CommonItemTextView ctvMeAbout;

  @NonNull
  public final CommonItemTextView ctvMeAccountAndSafety;

  @NonNull
  public final CommonItemTextView ctvMeAppScore;

  @NonNull
  public final CommonItemTextView ctvMeCertCompany;

  @NonNull
  public final CommonItemTextView ctvMeCommon;

  @NonNull
  public final CommonItemTextView ctvMeCompanyConversion;

  @NonNull
  public final CommonItemTextView ctvMeNewMsgInform;

  @NonNull
  public final CommonItemTextView ctvMePersonInfoSet;

  @NonNull
  public final CommonItemTextView ctvMePersonRecommendSet;

  @NonNull
  public final CommonItemTextView ctvMeSettingDeveloper;

  @NonNull
  public final CommonItemTextView ctvMeSettingGuide;

  /**
   * Typed as plain View, so any view class at v_me_setting_line binds, and callers need a cast to
   * use subtype methods.
   */
  @NonNull
  public final View vMeSettingLine;

  /**
   * Only bind calls this, after checking each argument, so the fields always hold non-null views.
   */
  private ActivityMeSettingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView agreementTv1, @NonNull TextView agreementTv2, @NonNull Button btnMeLogout,
      @NonNull CommonItemTextView ctvMeAbout,
      @NonNull CommonItemTextView ctvMeAccountAndSafety,
      @NonNull CommonItemTextView ctvMeAppScore, @NonNull CommonItemTextView ctvMeCertCompany,
      @NonNull CommonItemTextView ctvMeCommon,
      @NonNull CommonItemTextView ctvMeCompanyConversion,
      @NonNull CommonItemTextView ctvMeNewMsgInform,
      @NonNull CommonItemTextView ctvMePersonInfoSet,
      @NonNull CommonItemTextView ctvMePersonRecommendSet,
      @NonNull CommonItemTextView ctvMeSettingDeveloper,
      @NonNull CommonItemTextView ctvMeSettingGuide, @NonNull View vMeSettingLine) {
    this.rootView = rootView;
    this.agreementTv1 = agreementTv1;
    this.agreementTv2 = agreementTv2;
    this.btnMeLogout = btnMeLogout;
    this.ctvMeAbout = ctvMeAbout;
    this.ctvMeAccountAndSafety = ctvMeAccountAndSafety;
    this.ctvMeAppScore = ctvMeAppScore;
    this.ctvMeCertCompany = ctvMeCertCompany;
    this.ctvMeCommon = ctvMeCommon;
    this.ctvMeCompanyConversion = ctvMeCompanyConversion;
    this.ctvMeNewMsgInform = ctvMeNewMsgInform;
    this.ctvMePersonInfoSet = ctvMePersonInfoSet;
    this.ctvMePersonRecommendSet = ctvMePersonRecommendSet;
    this.ctvMeSettingDeveloper = ctvMeSettingDeveloper;
    this.ctvMeSettingGuide = ctvMeSettingGuide;
    this.vMeSettingLine = vMeSettingLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks the views up in alphabetical order of their ID names. Only the first absence is
   * reported: if both btn_me_logout and v_me_setting_line are missing, the message names
   * btn_me_logout, and the later lookup never runs.
   */
  @NonNull
  public static ActivityMeSettingLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      id = R.id.agreement_tv_1;
      TextView agreementTv1 = ViewBindings.findChildViewById(rootView, id);
      if (agreementTv1 == null) {
        break missingId;
      }

      id = R.id.agreement_tv_2;
      TextView agreementTv2 = ViewBindings.findChildViewById(rootView, id);
      if (agreementTv2 == null) {
        break missingId;
      }

      id = R.id.btn_me_logout;
      // findChildViewById is generic, so assigning its result to Button inserts a cast. A view of
      // another class at this ID throws ClassCastException here rather than taking the
      // missing-view path.
      Button btnMeLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnMeLogout == null) {
        break missingId;
      }

      id = R.id.ctv_me_about_qzd;
      CommonItemTextView ctvMeAbout = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeAbout == null) {
        break missingId;
      }

      id = R.id.ctv_me_account_and_safety;
      CommonItemTextView ctvMeAccountAndSafety = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeAccountAndSafety == null) {
        break missingId;
      }

      id = R.id.ctv_me_app_score;
      CommonItemTextView ctvMeAppScore = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeAppScore == null) {
        break missingId;
      }

      id = R.id.ctv_me_cert_company;
      CommonItemTextView ctvMeCertCompany = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeCertCompany == null) {
        break missingId;
      }

      id = R.id.ctv_me_common;
      CommonItemTextView ctvMeCommon = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeCommon == null) {
        break missingId;
      }

      id = R.id.ctv_me_company_conversion;
      CommonItemTextView ctvMeCompanyConversion = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeCompanyConversion == null) {
        break missingId;
      }

      id = R.id.ctv_me_new_msg_inform;
      CommonItemTextView ctvMeNewMsgInform = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeNewMsgInform == null) {
        break missingId;
      }

      id = R.id.ctv_me_person_info_set;
      CommonItemTextView ctvMePersonInfoSet = ViewBindings.findChildViewById(rootView, id);
      if (ctvMePersonInfoSet == null) {
        break missingId;
      }

      id = R.id.ctv_me_person_recommend_set;
      CommonItemTextView ctvMePersonRecommendSet = ViewBindings.findChildViewById(rootView, id);
      if (ctvMePersonRecommendSet == null) {
        break missingId;
      }

      id = R.id.ctv_me_setting_developer;
      CommonItemTextView ctvMeSettingDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeSettingDeveloper == null) {
        break missingId;
      }

      id = R.id.ctv_me_setting_guide;
      CommonItemTextView ctvMeSettingGuide = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeSettingGuide == null) {
        break missingId;
      }

      id = R.id.v_me_setting_line;
      View vMeSettingLine = ViewBindings.findChildViewById(rootView, id);
      if (vMeSettingLine == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Eleven of them share the
      // CommonItemTextView type, so swapping two would still compile yet bind fields to the wrong
      // rows.
      return new ActivityMeSettingLayoutBinding((LinearLayout) rootView, agreementTv1, agreementTv2,
          btnMeLogout, ctvMeAbout, ctvMeAccountAndSafety, ctvMeAppScore, ctvMeCertCompany,
          ctvMeCommon, ctvMeCompanyConversion, ctvMeNewMsgInform, ctvMePersonInfoSet,
          ctvMePersonRecommendSet, ctvMeSettingDeveloper, ctvMeSettingGuide, vMeSettingLine);
    }
    // id holds the last ID tried before the break, so getResourceName names exactly the view that
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a layout edit that drops or renames any of the fifteen
    // IDs makes every call to bind fail at runtime.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
