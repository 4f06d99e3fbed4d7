/*
 * Holds typed references to a reminder ImageView and an unread-count TextView inside a
 * LinearLayout root. bind finds msg_reminder first and tv_unread_num second. If either is absent
 * it throws a NullPointerException carrying the resource name of the first missing one; otherwise
 * it returns a holder whose fields are all non-null.
 */
package com.rallato.clientapp.im.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.im.R;

public final class MsgReminderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView msgReminder;

  @NonNull
  public final TextView tvUnreadNum;

  private MsgReminderLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView msgReminder,
      @NonNull TextView tvUnreadNum) {
    this.rootView = rootView;
    this.msgReminder = msgReminder;
    this.tvUnreadNum = tvUnreadNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgReminderLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.msg_reminder;
      ImageView msgReminder = ViewBindings.findChildViewById(rootView, id);
      if (msgReminder == null) {
        break missingId;
      }

      id = R.id.tv_unread_num;
      TextView tvUnreadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadNum == null) {
        break missingId;
      }

      return new MsgReminderLayoutBinding((LinearLayout) rootView, msgReminder, tvUnreadNum);
    }
    // id still holds whichever of the two IDs failed, since each lookup sets it just before
    // trying.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
