/*
 * Binds a set-password layout: a LinearLayout root with five TextViews, two nested LinearLayouts
 * and one PasswordInputView. bind looks the eight children up by ID and passes them to the private
 * constructor. The constructor stores them under field names that differ from several of its
 * parameter names. Any child not found stops binding with an exception naming that ID.
 */
package com.rallato.clientapp.me.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.vendor.PasswordInputView;

public final class ActivityMeSettingSetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A TextView despite the Btn suffix; bind accepts any TextView at confirm_set_password_btn.
   */
  @NonNull
  public final TextView confirmSetPasswordBtn;

  @NonNull
  public final TextView inputPwdTipTv;

  @NonNull
  public final LinearLayout llMeInputPasswordLayout;

  @NonNull
  public final LinearLayout llMeSendSetPasswordContent;

  @NonNull
  public final PasswordInputView meNewPasswordEt;

  @NonNull
  public final TextView sendSetPwdBtn;

  @NonNull
  public final TextView tipPhoneTv;

  @NonNull
  public final TextView userPhoneTv;

  /**
   * Parameters are renamed on storage: inputPwdTip goes to inputPwdTipTv, inputPasswordLayout to
   * llMeInputPasswordLayout, sendPasswordContent to llMeSendSetPasswordContent and setPwdEt to
   * meNewPasswordEt.
   */
  private ActivityMeSettingSetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView confirmSetPasswordBtn, @NonNull TextView inputPwdTip,
      @NonNull LinearLayout inputPasswordLayout, @NonNull LinearLayout sendPasswordContent,
      @NonNull PasswordInputView setPwdEt, @NonNull TextView sendSetPwdBtn,
      @NonNull TextView tipPhoneTv, @NonNull TextView userPhoneTv) {
    this.rootView = rootView;
    this.confirmSetPasswordBtn = confirmSetPasswordBtn;
    this.inputPwdTipTv = inputPwdTip;
    this.llMeInputPasswordLayout = inputPasswordLayout;
    this.llMeSendSetPasswordContent = sendPasswordContent;
    this.meNewPasswordEt = setPwdEt;
    this.sendSetPwdBtn = sendSetPwdBtn;
    this.tipPhoneTv = tipPhoneTv;
    this.userPhoneTv = userPhoneTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up the eight IDs in alphabetical order and keeps each result in a local named like the
   * constructor parameter rather than the field.
   */
  @NonNull
  public static ActivityMeSettingSetPasswordBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      id = R.id.confirm_set_password_btn;
      TextView confirmSetPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmSetPasswordBtn == null) {
        break missingId;
      }

      id = R.id.input_pwd_tip_tv;
      TextView inputPwdTip = ViewBindings.findChildViewById(rootView, id);
      if (inputPwdTip == null) {
        break missingId;
      }

      id = R.id.ll_me_input_password_layout;
      LinearLayout inputPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputPasswordLayout == null) {
        break missingId;
      }

      id = R.id.ll_me_send_set_password_content;
      LinearLayout sendPasswordContent = ViewBindings.findChildViewById(rootView, id);
      if (sendPasswordContent == null) {
        break missingId;
      }

      // The result is cast to PasswordInputView, so a view of another class at me_new_password_et
      // throws ClassCastException here instead of reaching the missing-view error.
      id = R.id.me_new_password_et;
      PasswordInputView setPwdEt = ViewBindings.findChildViewById(rootView, id);
      if (setPwdEt == null) {
        break missingId;
      }

      id = R.id.send_set_pwd_btn;
      TextView sendSetPwdBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendSetPwdBtn == null) {
        break missingId;
      }

      id = R.id.tip_phone_tv;
      TextView tipPhoneTv = ViewBindings.findChildViewById(rootView, id);
      if (tipPhoneTv == null) {
        break missingId;
      }

      id = R.id.user_phone_tv;
      TextView userPhoneTv = ViewBindings.findChildViewById(rootView, id);
      if (userPhoneTv == null) {
        break missingId;
      }

      // Five arguments share the TextView type, so keeping them in parameter order is what maps
      // each ID to its field.
      return new ActivityMeSettingSetPasswordBinding((LinearLayout) rootView,
          confirmSetPasswordBtn, inputPwdTip, inputPasswordLayout, sendPasswordContent, setPwdEt,
          sendSetPwdBtn, tipPhoneTv, userPhoneTv);
    }
    // E.g. if user_phone_tv is absent, all seven earlier lookups succeed and id still holds
    // R.id.user_phone_tv, which becomes the reported name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
