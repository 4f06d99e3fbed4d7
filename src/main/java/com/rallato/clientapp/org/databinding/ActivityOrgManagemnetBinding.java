/*
 * Holds typed references to fourteen child views under a LinearLayout root, so callers avoid
 * repeated ID lookups. The static bind method looks up each child by resource ID, in the same
 * order as the fields, and stops at the first one that is missing. Only a complete set reaches the
 * private constructor, which stores what bind found. After that, getRoot returns the root that was
 * passed in. Of the children, eight are DrawableTextView, four are LinearLayout groups, one is a
 * TextView and one is a plain View.
 */
package com.rallato.clientapp.org.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.vendor.DrawableTextView;

public final class ActivityOrgManagemnetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DrawableTextView dtAddDepartment;

  @NonNull
  public final DrawableTextView dtAddNumber;

  @NonNull
  public final DrawableTextView dtEditNumber;

  @NonNull
  public final DrawableTextView dtEnterpriseCertification;

  @NonNull
  public final DrawableTextView dtRemoveNumber;

  @NonNull
  public final DrawableTextView dtReviewApply;

  @NonNull
  public final DrawableTextView dtSetAdmin;

  /**
   * Typed only as View, so any widget carrying this ID satisfies the lookup, and callers get no
   * text-specific methods on it.
   */
  @NonNull
  public final View dtSetAdminLine;

  @NonNull
  public final DrawableTextView dtSetVip;

  @NonNull
  public final LinearLayout llCommonUi;

  @NonNull
  public final LinearLayout llGroupAddressBook;

  @NonNull
  public final LinearLayout llGroupCertification;

  @NonNull
  public final LinearLayout llGroupSet;

  @NonNull
  public final TextView tvCertificationState;

  /**
   * Private so instances come only from bind, which has already ensured that every argument is
   * non-null. It assigns the fields one to one without further checks.
   */
  private ActivityOrgManagemnetBinding(@NonNull LinearLayout rootView,
      @NonNull DrawableTextView dtAddDepartment, @NonNull DrawableTextView dtAddNumber,
      @NonNull DrawableTextView dtEditNumber, @NonNull DrawableTextView dtEnterpriseCertification,
      @NonNull DrawableTextView dtRemoveNumber, @NonNull DrawableTextView dtReviewApply,
      @NonNull DrawableTextView dtSetAdmin, @NonNull View dtSetAdminLine,
      @NonNull DrawableTextView dtSetVip, @NonNull LinearLayout llCommonUi,
      @NonNull LinearLayout llGroupAddressBook, @NonNull LinearLayout llGroupCertification,
      @NonNull LinearLayout llGroupSet, @NonNull TextView tvCertificationState) {
    this.rootView = rootView;
    this.dtAddDepartment = dtAddDepartment;
    this.dtAddNumber = dtAddNumber;
    this.dtEditNumber = dtEditNumber;
    this.dtEnterpriseCertification = dtEnterpriseCertification;
    this.dtRemoveNumber = dtRemoveNumber;
    this.dtReviewApply = dtReviewApply;
    this.dtSetAdmin = dtSetAdmin;
    this.dtSetAdminLine = dtSetAdminLine;
    this.dtSetVip = dtSetVip;
    this.llCommonUi = llCommonUi;
    this.llGroupAddressBook = llGroupAddressBook;
    this.llGroupCertification = llGroupCertification;
    this.llGroupSet = llGroupSet;
    this.tvCertificationState = tvCertificationState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an existing hierarchy: each of the fourteen IDs is searched under rootView with
   * ViewBindings.findChildViewById, and the first null result ends the search.
   */
  @NonNull
  public static ActivityOrgManagemnetBinding bind(@NonNull View rootView) {
    int id;
    // Acts as a single failure exit: each lookup first writes its ID into id, and a null result
    // then breaks out. If dtReviewApply is the first absent view, the five earlier lookups
    // succeed, id holds R.id.dtReviewApply, and the remaining eight IDs are never tried.
    missingId: {
      id = R.id.dtAddDepartment;
      DrawableTextView dtAddDepartment = ViewBindings.findChildViewById(rootView, id);
      if (dtAddDepartment == null) {
        break missingId;
      }

      id = R.id.dtAddNumber;
      DrawableTextView dtAddNumber = ViewBindings.findChildViewById(rootView, id);
      if (dtAddNumber == null) {
        break missingId;
      }

      id = R.id.dtEditNumber;
      DrawableTextView dtEditNumber = ViewBindings.findChildViewById(rootView, id);
      if (dtEditNumber == null) {
        break missingId;
      }

      id = R.id.dtEnterpriseCertification;
      DrawableTextView dtEnterpriseCertification = ViewBindings.findChildViewById(rootView, id);
      if (dtEnterpriseCertification == null) {
        break missingId;
      }

      id = R.id.dtRemoveNumber;
      DrawableTextView dtRemoveNumber = ViewBindings.findChildViewById(rootView, id);
      if (dtRemoveNumber == null) {
        break missingId;
      }

      id = R.id.dtReviewApply;
      DrawableTextView dtReviewApply = ViewBindings.findChildViewById(rootView, id);
      if (dtReviewApply == null) {
        break missingId;
      }

      id = R.id.dtSetAdmin;
      DrawableTextView dtSetAdmin = ViewBindings.findChildViewById(rootView, id);
      if (dtSetAdmin == null) {
        break missingId;
      }

      id = R.id.dtSetAdminLine;
      View dtSetAdminLine = ViewBindings.findChildViewById(rootView, id);
      if (dtSetAdminLine == null) {
        break missingId;
      }

      id = R.id.dtSetVip;
      DrawableTextView dtSetVip = ViewBindings.findChildViewById(rootView, id);
      if (dtSetVip == null) {
        break missingId;
      }

      id = R.id.llCommonUi;
      LinearLayout llCommonUi = ViewBindings.findChildViewById(rootView, id);
      if (llCommonUi == null) {
        break missingId;
      }

      id = R.id.llGroupAddressBook;
      LinearLayout llGroupAddressBook = ViewBindings.findChildViewById(rootView, id);
      if (llGroupAddressBook == null) {
        break missingId;
      }

      id = R.id.llGroupCertification;
      LinearLayout llGroupCertification = ViewBindings.findChildViewById(rootView, id);
      if (llGroupCertification == null) {
        break missingId;
      }

      id = R.id.llGroupSet;
      LinearLayout llGroupSet = ViewBindings.findChildViewById(rootView, id);
      if (llGroupSet == null) {
        break missingId;
      }

      id = R.id.tvCertificationState;
      TextView tvCertificationState = ViewBindings.findChildViewById(rootView, id);
      if (tvCertificationState == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all children are found, so a root of another
      // type fails here with a ClassCastException rather than during lookup.
      return new ActivityOrgManagemnetBinding((LinearLayout) rootView, dtAddDepartment, dtAddNumber,
          dtEditNumber, dtEnterpriseCertification, dtRemoveNumber, dtReviewApply, dtSetAdmin,
          dtSetAdminLine, dtSetVip, llCommonUi, llGroupAddressBook, llGroupCertification, llGroupSet,
          tvCertificationState);
    }
    // This line is reached only through a break. getResourceName converts the numeric id into its
    // resource name, so the NullPointerException message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
