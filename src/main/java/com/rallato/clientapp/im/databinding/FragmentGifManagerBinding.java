/*
 * Holds typed references for a LinearLayout-rooted layout with a TemplateTitleView, a
 * RecyclerView, and an included edit layout wrapped in its own binding. inflate delegates to bind,
 * which checks the three children in order and throws with the first missing id's resource name.
 */
package com.rallato.clientapp.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.vendor.TemplateTitleView;

public final class FragmentGifManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is a nested binding for an included layout, not a view.
   */
  @NonNull
  public final LayoutEditGifBinding editLayout;

  @NonNull
  public final TemplateTitleView gifEditorTitle;

  @NonNull
  public final RecyclerView rcyContent;

  private FragmentGifManagerBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutEditGifBinding editLayout, @NonNull TemplateTitleView gifEditorTitle,
      @NonNull RecyclerView rcyContent) {
    this.rootView = rootView;
    this.editLayout = editLayout;
    this.gifEditorTitle = gifEditorTitle;
    this.rcyContent = rcyContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGifManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGifManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while attach stays false. A true attachToParent adds the root
    // by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gif_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGifManagerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.edit_layout;
      // The view is found as a plain View, then passed to LayoutEditGifBinding.bind, so the field
      // holds that binding.
      View editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }
      LayoutEditGifBinding binding_editLayout = LayoutEditGifBinding.bind(editLayout);

      id = R.id.gif_editor_title;
      TemplateTitleView gifEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (gifEditorTitle == null) {
        break missingId;
      }

      id = R.id.rcy_content;
      RecyclerView rcyContent = ViewBindings.findChildViewById(rootView, id);
      if (rcyContent == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of any other class throws
      // ClassCastException.
      return new FragmentGifManagerBinding((LinearLayout) rootView, binding_editLayout,
          gifEditorTitle, rcyContent);
    }
    // id names the first lookup that failed, for example gif_editor_title when the included edit
    // layout exists but the title does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
