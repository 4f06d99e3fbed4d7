/*
 * Holds typed references to the views of one LinearLayout-rooted layout, built either by inflating
 * that layout or by binding a root that is already inflated. Both inflate overloads end in bind.
 * bind looks up each required child in turn and fails fast with the missing view's resource name,
 * so every field of a returned instance is set.
 */
package com.rallato.clientapp.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.im.R;

public final class ActivityDownloadFileLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is the binding of an included layout, not a view; bind passes the found child to
   * LayoutDownloadFileBinding.bind.
   */
  @NonNull
  public final LayoutDownloadFileBinding downloadView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final FrameLayout loadingLayout;

  private ActivityDownloadFileLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutDownloadFileBinding downloadView, @NonNull ProgressBar loading,
      @NonNull FrameLayout loadingLayout) {
    this.rootView = rootView;
    this.downloadView = downloadView;
    this.loading = loading;
    this.loadingLayout = loadingLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadFileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadFileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from it, and the root
    // joins the parent only when asked. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_download_file_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadFileLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.downloadView;
      View downloadView = ViewBindings.findChildViewById(rootView, id);
      if (downloadView == null) {
        break missingId;
      }
      LayoutDownloadFileBinding binding_downloadView = LayoutDownloadFileBinding.bind(downloadView);

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type throws ClassCastException
      // here.
      return new ActivityDownloadFileLayoutBinding((LinearLayout) rootView, binding_downloadView,
          loading, loadingLayout);
    }
    // id still holds the first lookup that failed, in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
