/*
 * Holds typed references to the fourteen views of the booking-service layout, under a LinearLayout
 * root. bind() finds each required child by resource id and passes all of them to the private
 * constructor, so every public field is non-null once an instance exists. If any child is absent,
 * bind() throws instead of returning a partly filled object.
 */
package com.rallato.clientapp.rallato.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.rallato.R;
import com.rallato.clientapp.vendor.ClearEditText;
import com.rallato.clientapp.vendor.DrawableTextView;

public final class FragmentBookingServiceBinding implements ViewBinding {
  /**
   * The view given to bind(), cast to LinearLayout; getRoot() returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addLly;

  @NonNull
  public final ClearEditText companyNameEt;

  @NonNull
  public final ClearEditText detailAddressEt;

  @NonNull
  public final ImageView locationBtn;

  @NonNull
  public final ClearEditText nameEt;

  @NonNull
  public final ClearEditText phoneEt;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final DrawableTextView selectAddressTv;

  @NonNull
  public final LinearLayout selectBusinessTypeLly;

  @NonNull
  public final DrawableTextView selectTimeTv;

  @NonNull
  public final TextView submitBtn;

  @NonNull
  public final View visitLine;

  @NonNull
  public final ImageView visitLogo;

  @NonNull
  public final TextView visitTypeTv;

  /**
   * Reached only from bind(), after all fourteen lookups have succeeded.
   */
  private FragmentBookingServiceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addLly,
      @NonNull ClearEditText companyNameEt, @NonNull ClearEditText detailAddressEt,
      @NonNull ImageView locationBtn, @NonNull ClearEditText nameEt,
      @NonNull ClearEditText phoneEt, @NonNull RecyclerView recyclerView,
      @NonNull DrawableTextView selectAddressTv, @NonNull LinearLayout selectBusinessTypeLly,
      @NonNull DrawableTextView selectTimeTv, @NonNull TextView submitBtn,
      @NonNull View visitLine, @NonNull ImageView visitLogo, @NonNull TextView visitTypeTv) {
    this.rootView = rootView;
    this.addLly = addLly;
    this.companyNameEt = companyNameEt;
    this.detailAddressEt = detailAddressEt;
    this.locationBtn = locationBtn;
    this.nameEt = nameEt;
    this.phoneEt = phoneEt;
    this.recyclerView = recyclerView;
    this.selectAddressTv = selectAddressTv;
    this.selectBusinessTypeLly = selectBusinessTypeLly;
    this.selectTimeTv = selectTimeTv;
    this.submitBtn = submitBtn;
    this.visitLine = visitLine;
    this.visitLogo = visitLogo;
    this.visitTypeTv = visitTypeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root view that was passed to bind(), not a copy or a child.
    return rootView;
  }

  @NonNull
  public static FragmentBookingServiceBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the block can name the view that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below. The return
    // statement is reached only when every view is found.
    missingId: {
      id = R.id.add_lly;
      // ViewBindings.findChildViewById searches beneath rootView and returns null when no view has
      // that id. A view with the right id but a different class throws ClassCastException on
      // assignment.
      LinearLayout addLly = ViewBindings.findChildViewById(rootView, id);
      if (addLly == null) {
        break missingId;
      }

      id = R.id.company_name_et;
      ClearEditText companyNameEt = ViewBindings.findChildViewById(rootView, id);
      if (companyNameEt == null) {
        break missingId;
      }

      id = R.id.detail_address_et;
      ClearEditText detailAddressEt = ViewBindings.findChildViewById(rootView, id);
      if (detailAddressEt == null) {
        break missingId;
      }

      id = R.id.location_btn;
      ImageView locationBtn = ViewBindings.findChildViewById(rootView, id);
      if (locationBtn == null) {
        break missingId;
      }

      id = R.id.name_et;
      ClearEditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.phone_et;
      ClearEditText phoneEt = ViewBindings.findChildViewById(rootView, id);
      if (phoneEt == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.select_address_tv;
      DrawableTextView selectAddressTv = ViewBindings.findChildViewById(rootView, id);
      if (selectAddressTv == null) {
        break missingId;
      }

      id = R.id.select_business_type_lly;
      LinearLayout selectBusinessTypeLly = ViewBindings.findChildViewById(rootView, id);
      if (selectBusinessTypeLly == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so if several views are absent, the error names the first
      // missing one in this sequence.
      id = R.id.select_time_tv;
      DrawableTextView selectTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (selectTimeTv == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      TextView submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.visit_line;
      View visitLine = ViewBindings.findChildViewById(rootView, id);
      if (visitLine == null) {
        break missingId;
      }

      id = R.id.visit_logo;
      ImageView visitLogo = ViewBindings.findChildViewById(rootView, id);
      if (visitLogo == null) {
        break missingId;
      }

      id = R.id.visit_type_tv;
      TextView visitTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (visitTypeTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a LinearLayout.
      return new FragmentBookingServiceBinding((LinearLayout) rootView, addLly, companyNameEt,
          detailAddressEt, locationBtn, nameEt, phoneEt, recyclerView, selectAddressTv,
          selectBusinessTypeLly, selectTimeTv, submitBtn, visitLine, visitLogo, visitTypeTv);
    }
    // getResourceName returns the full "package:type/entry" form, for example
    // "com.rallato.clientapp.rallato:id/add_lly" when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException, so callers that catch NPE also catch a missing-view
    // failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
