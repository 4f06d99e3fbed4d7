/*
 * Wraps a LinearLayout-rooted screen and its five child views so callers reach them through typed
 * final fields instead of repeated lookups. The static bind method looks up each child by resource
 * ID in a fixed order. Only when all five are found does it call the private constructor, which
 * stores the root and the children unchanged. After that, getRoot hands back the same root, and
 * the object does nothing but hold references.
 */
package com.rallato.clientapp.org.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.vendor.ClearEditText;
import com.rallato.clientapp.vendor.DrawableTextView;
import com.rallato.clientapp.vendor.switchbuttom.SwitchButton;

public final class ActivityAddDepartmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactDepartment;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final DrawableTextView dTvDepartMent;

  @NonNull
  public final ClearEditText edName;

  @NonNull
  public final SwitchButton selectBtn;

  private ActivityAddDepartmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactDepartment, @NonNull TextView contactName,
      @NonNull DrawableTextView dTvDepartMent, @NonNull ClearEditText edName,
      @NonNull SwitchButton selectBtn) {
    this.rootView = rootView;
    this.contactDepartment = contactDepartment;
    this.contactName = contactName;
    this.dTvDepartMent = dTvDepartMent;
    this.edName = edName;
    this.selectBtn = selectBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an existing view hierarchy by searching under rootView with
   * ViewBindings.findChildViewById, one required ID at a time.
   */
  @NonNull
  public static ActivityAddDepartmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single failure exit. id is reassigned before each lookup, so after
    // a break it still holds the ID that was not found. For example, if contact_name is absent,
    // the first lookup succeeds, id equals R.id.contact_name, and select_btn is never searched.
    missingId: {
      id = R.id.contact_department;
      TextView contactDepartment = ViewBindings.findChildViewById(rootView, id);
      if (contactDepartment == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.dTvDepartMent;
      DrawableTextView dTvDepartMent = ViewBindings.findChildViewById(rootView, id);
      if (dTvDepartMent == null) {
        break missingId;
      }

      id = R.id.edName;
      ClearEditText edName = ViewBindings.findChildViewById(rootView, id);
      if (edName == null) {
        break missingId;
      }

      id = R.id.select_btn;
      SwitchButton selectBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectBtn == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all five children have been found.
      return new ActivityAddDepartmentBinding((LinearLayout) rootView, contactDepartment,
          contactName, dTvDepartMent, edName, selectBtn);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
