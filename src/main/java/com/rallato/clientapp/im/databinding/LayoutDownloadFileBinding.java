/*
 * Holds typed references to the eight child views of a LinearLayout root: an icon, a name, a size,
 * a not-supported notice, a progress circle, and download, open and cancel texts. bind finds them
 * by ID in a fixed order and builds the holder only when every one exists. The first missing view
 * ends the search, and its resource name goes into a NullPointerException, so a layout lacking
 * several views reports only the earliest one in that order.
 */
package com.rallato.clientapp.im.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.common.widget.CircleProgressView;
import com.rallato.clientapp.im.R;
import com.rallato.clientapp.vendor.customview.EllipsizeMiddleHoldEndTextView;

public final class LayoutDownloadFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final ImageView fileImage;

  @NonNull
  public final EllipsizeMiddleHoldEndTextView fileNameText;

  @NonNull
  public final TextView openText;

  @NonNull
  public final TextView fileSizeText;

  @NonNull
  public final TextView notSupportedText;

  @NonNull
  public final CircleProgressView progressView;

  /**
   * Private, so instances come only from bind, after every view has been checked non-null.
   */
  private LayoutDownloadFileBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelText,
      @NonNull TextView downloadText, @NonNull ImageView fileImage,
      @NonNull EllipsizeMiddleHoldEndTextView fileNameText, @NonNull TextView openText,
      @NonNull TextView fileSizeText, @NonNull TextView notSupportedText,
      @NonNull CircleProgressView progressView) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.downloadText = downloadText;
    this.fileImage = fileImage;
    this.fileNameText = fileNameText;
    this.openText = openText;
    this.fileSizeText = fileSizeText;
    this.notSupportedText = notSupportedText;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDownloadFileBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which ID is reported. If both fileImage and progressView are missing,
    // the message names fileImage, since it is tried third and progressView last.
    missingId: {
      // Field names do not match their IDs: cancelText comes from fileCancel, downloadText from
      // fileDownload, openText from fileOpen and notSupportedText from notSupportedLocal.
      id = R.id.fileCancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.fileDownload;
      TextView downloadText = ViewBindings.findChildViewById(rootView, id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.fileImage;
      ImageView fileImage = ViewBindings.findChildViewById(rootView, id);
      if (fileImage == null) {
        break missingId;
      }

      id = R.id.file_Name;
      EllipsizeMiddleHoldEndTextView fileNameText = ViewBindings.findChildViewById(rootView, id);
      if (fileNameText == null) {
        break missingId;
      }

      id = R.id.fileOpen;
      TextView openText = ViewBindings.findChildViewById(rootView, id);
      if (openText == null) {
        break missingId;
      }

      id = R.id.file_Size;
      TextView fileSizeText = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeText == null) {
        break missingId;
      }

      id = R.id.notSupportedLocal;
      TextView notSupportedText = ViewBindings.findChildViewById(rootView, id);
      if (notSupportedText == null) {
        break missingId;
      }

      id = R.id.progressView;
      CircleProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups succeed, so a root of the wrong type throws
      // ClassCastException here.
      return new LayoutDownloadFileBinding((LinearLayout) rootView, cancelText, downloadText,
          fileImage, fileNameText, openText, fileSizeText, notSupportedText, progressView);
    }
    // id still holds the ID whose lookup failed, and getResourceName turns it into its full name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
