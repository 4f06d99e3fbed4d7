/*
 * Binds twelve views of the demand-service layout, including a market EditText and a phone divider
 * line, under a LinearLayout root. bind() checks each id in turn and builds the object only when
 * all twelve are found. Otherwise it throws with the name of the first missing id, so no field is
 * ever null on a constructed instance.
 */
package com.rallato.clientapp.rallato.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.rallato.R;
import com.rallato.clientapp.vendor.ClearEditText;

public final class FragmentDamandServiceBinding implements ViewBinding {
  /**
   * The root view returned by getRoot(); it comes from bind() cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addLly;

  @NonNull
  public final ClearEditText companyNameEt;

  @NonNull
  public final EditText marketEt;

  @NonNull
  public final ClearEditText nameEt;

  @NonNull
  public final ClearEditText phoneEt;

  @NonNull
  public final View phoneLine;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout selectBusinessTypeLly;

  @NonNull
  public final TextView submitBtn;

  @NonNull
  public final View visitLine;

  @NonNull
  public final ImageView visitLogo;

  @NonNull
  public final TextView visitTypeTv;

  /**
   * Private, so instances exist only through bind() with every view resolved.
   */
  private FragmentDamandServiceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addLly,
      @NonNull ClearEditText companyNameEt, @NonNull EditText marketEt,
      @NonNull ClearEditText nameEt, @NonNull ClearEditText phoneEt, @NonNull View phoneLine,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout selectBusinessTypeLly,
      @NonNull TextView submitBtn, @NonNull View visitLine, @NonNull ImageView visitLogo,
      @NonNull TextView visitTypeTv) {
    this.rootView = rootView;
    this.addLly = addLly;
    this.companyNameEt = companyNameEt;
    this.marketEt = marketEt;
    this.nameEt = nameEt;
    this.phoneEt = phoneEt;
    this.phoneLine = phoneLine;
    this.recyclerView = recyclerView;
    this.selectBusinessTypeLly = selectBusinessTypeLly;
    this.submitBtn = submitBtn;
    this.visitLine = visitLine;
    this.visitLogo = visitLogo;
    this.visitTypeTv = visitTypeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDamandServiceBinding bind(@NonNull View rootView) {
    // Always overwritten before each lookup, so after a break it still holds the id that failed.
    int id;
    // A labelled block replaces nested ifs: a break jumps to the error path, and a complete pass
    // returns from inside the block.
    missingId: {
      id = R.id.add_lly;
      LinearLayout addLly = ViewBindings.findChildViewById(rootView, id);
      if (addLly == null) {
        break missingId;
      }

      id = R.id.company_name_et;
      ClearEditText companyNameEt = ViewBindings.findChildViewById(rootView, id);
      if (companyNameEt == null) {
        break missingId;
      }

      id = R.id.market_et;
      // marketEt is a plain EditText, unlike the ClearEditText fields. A view with this id but
      // another class fails with ClassCastException.
      EditText marketEt = ViewBindings.findChildViewById(rootView, id);
      if (marketEt == null) {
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

      id = R.id.phone_line;
      // phoneLine is typed only as View, so any view class with this id is accepted.
      View phoneLine = ViewBindings.findChildViewById(rootView, id);
      if (phoneLine == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.select_business_type_lly;
      LinearLayout selectBusinessTypeLly = ViewBindings.findChildViewById(rootView, id);
      if (selectBusinessTypeLly == null) {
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

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentDamandServiceBinding((LinearLayout) rootView, addLly, companyNameEt,
          marketEt, nameEt, phoneEt, phoneLine, recyclerView, selectBusinessTypeLly, submitBtn,
          visitLine, visitLogo, visitTypeTv);
    }
    // Converts the failing id to its full resource name, such as
    // "com.rallato.clientapp.rallato:id/market_et".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
