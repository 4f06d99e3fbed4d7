/*
 * Binds a message-settings layout whose LinearLayout root holds four CommonItemTextView rows. bind
 * finds the four by ID in a fixed order and builds the instance only when none is missing;
 * otherwise it throws with the missing ID's name.
 */
package com.rallato.clientapp.me.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.me.R;
import com.rallato.clientapp.vendor.CommonItemTextView;

public final class ActivityMeSettingMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonItemTextView ctvMeMessageGotoSystem;

  @NonNull
  public final CommonItemTextView ctvMeMessageOpenShake;

  @NonNull
  public final CommonItemTextView ctvMeMessageOpenVoice;

  @NonNull
  public final CommonItemTextView ctvMeMessageState;

  /**
   * Reached only through bind, after all four rows were found.
   */
  private ActivityMeSettingMessageBinding(@NonNull LinearLayout rootView,
      @NonNull CommonItemTextView ctvMeMessageGotoSystem,
      @NonNull CommonItemTextView ctvMeMessageOpenShake,
      @NonNull CommonItemTextView ctvMeMessageOpenVoice,
      @NonNull CommonItemTextView ctvMeMessageState) {
    this.rootView = rootView;
    this.ctvMeMessageGotoSystem = ctvMeMessageGotoSystem;
    this.ctvMeMessageOpenShake = ctvMeMessageOpenShake;
    this.ctvMeMessageOpenVoice = ctvMeMessageOpenVoice;
    this.ctvMeMessageState = ctvMeMessageState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must already be inflated from the matching layout. Only views below it are searched,
   * and the root itself must be a LinearLayout for the cast at the end.
   */
  @NonNull
  public static ActivityMeSettingMessageBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      // Setting id before each search lets the error path name this entry if the lookup returns
      // null.
      id = R.id.ctv_me_message_goto_system;
      CommonItemTextView ctvMeMessageGotoSystem = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeMessageGotoSystem == null) {
        break missingId;
      }

      id = R.id.ctv_me_message_open_shake;
      CommonItemTextView ctvMeMessageOpenShake = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeMessageOpenShake == null) {
        break missingId;
      }

      id = R.id.ctv_me_message_open_voice;
      CommonItemTextView ctvMeMessageOpenVoice = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeMessageOpenVoice == null) {
        break missingId;
      }

      id = R.id.ctv_me_message_state;
      CommonItemTextView ctvMeMessageState = ViewBindings.findChildViewById(rootView, id);
      if (ctvMeMessageState == null) {
        break missingId;
      }

      // The four rows share one type, so the arguments must stay in the constructor's order or the
      // fields swap silently.
      return new ActivityMeSettingMessageBinding((LinearLayout) rootView, ctvMeMessageGotoSystem,
          ctvMeMessageOpenShake, ctvMeMessageOpenVoice, ctvMeMessageState);
    }
    // For example, with open_voice absent, id still holds R.id.ctv_me_message_open_voice when the
    // block is left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
