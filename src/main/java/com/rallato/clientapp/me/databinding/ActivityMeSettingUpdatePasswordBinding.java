/*
 * Binds an update-password layout whose LinearLayout root holds a Button, two nested
 * LinearLayouts, three PasswordInputViews and a TextView. bind finds all seven by ID in
 * alphabetical order of the ID names. It builds the instance only if none is missing, so callers
 * always receive fully populated final fields. getRoot returns the root that was passed to bind.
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
import com.rallato.clientapp.vendor.PasswordInputView;

public final class ActivityMeSettingUpdatePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnMeUpdateLoginBtn;

  @NonNull
  public final LinearLayout llMeUpdatePasswordContent;

  @NonNull
  public final LinearLayout llMeUpdatePasswordSuccess;

  /**
   * The three PasswordInputView fields are told apart only by name, since their type is the same.
   */
  @NonNull
  public final PasswordInputView pivMeAgainNewPasswordEt;

  @NonNull
  public final PasswordInputView pivMeNewPasswordEt;

  @NonNull
  public final PasswordInputView pivMeOldPasswordEt;

  @NonNull
  public final TextView tvMeErrorTipTv;

  /**
   * Only bind calls this, so each argument has passed its null check first.
   */
  private ActivityMeSettingUpdatePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnMeUpdateLoginBtn, @NonNull LinearLayout llMeUpdatePasswordContent,
      @NonNull LinearLayout llMeUpdatePasswordSuccess,
      @NonNull PasswordInputView pivMeAgainNewPasswordEt,
      @NonNull PasswordInputView pivMeNewPasswordEt, @NonNull PasswordInputView pivMeOldPasswordEt,
      @NonNull TextView tvMeErrorTipTv) {
    this.rootView = rootView;
    this.btnMeUpdateLoginBtn = btnMeUpdateLoginBtn;
    this.llMeUpdatePasswordContent = llMeUpdatePasswordContent;
    this.llMeUpdatePasswordSuccess = llMeUpdatePasswordSuccess;
    this.pivMeAgainNewPasswordEt = pivMeAgainNewPasswordEt;
    this.pivMeNewPasswordEt = pivMeNewPasswordEt;
    this.pivMeOldPasswordEt = pivMeOldPasswordEt;
    this.tvMeErrorTipTv = tvMeErrorTipTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects an inflated layout; it searches below rootView and never inflates. The first null
   * result ends the search, so later views are not looked up.
   */
  @NonNull
  public static ActivityMeSettingUpdatePasswordBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      id = R.id.btn_me_update_login_btn;
      Button btnMeUpdateLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (btnMeUpdateLoginBtn == null) {
        break missingId;
      }

      id = R.id.ll_me_update_password_content;
      LinearLayout llMeUpdatePasswordContent = ViewBindings.findChildViewById(rootView, id);
      if (llMeUpdatePasswordContent == null) {
        break missingId;
      }

      id = R.id.ll_me_update_password_success;
      LinearLayout llMeUpdatePasswordSuccess = ViewBindings.findChildViewById(rootView, id);
      if (llMeUpdatePasswordSuccess == null) {
        break missingId;
      }

      // Assigning the generic result to PasswordInputView implies a cast, so a different view
      // class at this ID throws ClassCastException rather than reaching the error path.
      id = R.id.piv_me_again_new_password_et;
      PasswordInputView pivMeAgainNewPasswordEt = ViewBindings.findChildViewById(rootView, id);
      if (pivMeAgainNewPasswordEt == null) {
        break missingId;
      }

      id = R.id.piv_me_new_password_et;
      PasswordInputView pivMeNewPasswordEt = ViewBindings.findChildViewById(rootView, id);
      if (pivMeNewPasswordEt == null) {
        break missingId;
      }

      id = R.id.piv_me_old_password_et;
      PasswordInputView pivMeOldPasswordEt = ViewBindings.findChildViewById(rootView, id);
      if (pivMeOldPasswordEt == null) {
        break missingId;
      }

      id = R.id.tv_me_error_tip_tv;
      TextView tvMeErrorTipTv = ViewBindings.findChildViewById(rootView, id);
      if (tvMeErrorTipTv == null) {
        break missingId;
      }

      // Argument order must match the constructor. Swapping the three PasswordInputView arguments
      // would compile but bind the old, new and repeated password fields to the wrong inputs.
      return new ActivityMeSettingUpdatePasswordBinding((LinearLayout) rootView,
          btnMeUpdateLoginBtn, llMeUpdatePasswordContent, llMeUpdatePasswordSuccess,
          pivMeAgainNewPasswordEt, pivMeNewPasswordEt, pivMeOldPasswordEt, tvMeErrorTipTv);
    }
    // Example: with ll_me_update_password_success missing, the two earlier lookups succeed, id
    // holds that entry's ID, and getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
