/*
 * Holds typed references to seven children of a FrameLayout-rooted layout: a RecyclerView, a
 * SmartRefreshLayout, and a ConstraintLayout with an image, two text views and a plain view.
 * Either inflate overload ends in bind. bind looks each child up in a fixed order and throws with
 * the resource name of the first one missing, so a returned instance has every field set.
 */
package com.rallato.clientapp.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallato.clientapp.im.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentCvsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cvsListNoLoginCloseIv;

  /**
   * The four cvsListNoLogin views are looked up from the root, not from this container, so they
   * only need to sit somewhere under rootView.
   */
  @NonNull
  public final ConstraintLayout cvsListNoLoginLayout;

  @NonNull
  public final TextView cvsListNoLoginTitleTv;

  /**
   * The field is typed as a plain View, so any view class at this id binds without a failed cast.
   */
  @NonNull
  public final View cvsListNoLoginToLoginBg;

  @NonNull
  public final TextView cvsListNoLoginToLoginTv;

  @NonNull
  public final RecyclerView rcyContent;

  @NonNull
  public final SmartRefreshLayout srlRefresh;

  /**
   * The constructor is private, so instances come only from bind.
   */
  private FragmentCvsListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cvsListNoLoginCloseIv, @NonNull ConstraintLayout cvsListNoLoginLayout,
      @NonNull TextView cvsListNoLoginTitleTv, @NonNull View cvsListNoLoginToLoginBg,
      @NonNull TextView cvsListNoLoginToLoginTv, @NonNull RecyclerView rcyContent,
      @NonNull SmartRefreshLayout srlRefresh) {
    this.rootView = rootView;
    this.cvsListNoLoginCloseIv = cvsListNoLoginCloseIv;
    this.cvsListNoLoginLayout = cvsListNoLoginLayout;
    this.cvsListNoLoginTitleTv = cvsListNoLoginTitleTv;
    this.cvsListNoLoginToLoginBg = cvsListNoLoginToLoginBg;
    this.cvsListNoLoginToLoginTv = cvsListNoLoginToLoginTv;
    this.rcyContent = rcyContent;
    this.srlRefresh = srlRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCvsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCvsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false lets the inflater build layout params from parent.
    // Attaching is then done by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_cvs_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCvsListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below, with id holding
    // that lookup.
    missingId: {
      id = R.id.cvs_list_no_login_close_iv;
      ImageView cvsListNoLoginCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (cvsListNoLoginCloseIv == null) {
        break missingId;
      }

      id = R.id.cvs_list_no_login_layout;
      ConstraintLayout cvsListNoLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (cvsListNoLoginLayout == null) {
        break missingId;
      }

      id = R.id.cvs_list_no_login_title_tv;
      TextView cvsListNoLoginTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (cvsListNoLoginTitleTv == null) {
        break missingId;
      }

      id = R.id.cvs_list_no_login_to_login_bg;
      View cvsListNoLoginToLoginBg = ViewBindings.findChildViewById(rootView, id);
      if (cvsListNoLoginToLoginBg == null) {
        break missingId;
      }

      id = R.id.cvs_list_no_login_to_login_tv;
      TextView cvsListNoLoginToLoginTv = ViewBindings.findChildViewById(rootView, id);
      if (cvsListNoLoginToLoginTv == null) {
        break missingId;
      }

      id = R.id.rcy_content;
      RecyclerView rcyContent = ViewBindings.findChildViewById(rootView, id);
      if (rcyContent == null) {
        break missingId;
      }

      id = R.id.srl_refresh;
      SmartRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of another class throws ClassCastException even
      // after every child is found.
      return new FragmentCvsListBinding((FrameLayout) rootView, cvsListNoLoginCloseIv,
          cvsListNoLoginLayout, cvsListNoLoginTitleTv, cvsListNoLoginToLoginBg,
          cvsListNoLoginToLoginTv, rcyContent, srlRefresh);
    }
    // For example, if rcy_content is absent but the five ids before it are found, id ends as
    // R.id.rcy_content and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
