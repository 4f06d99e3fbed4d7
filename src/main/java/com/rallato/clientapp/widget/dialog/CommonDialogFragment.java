/*
 * Shows whatever dialog a DialogCreator builds, forwards cancellation to an optional callback and
 * sets the dim behind the window to half on start. newInstance stores the creator and callback in
 * plain fields, not arguments, so a fragment the framework recreates has them null and shows the
 * default dialog. The lifecycle overrides call super and then report to FragmentTrackHelper for
 * analytics.
 */
package com.rallato.clientapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Objects;

/**
 * 以DialogFragment的形式管理由DialogCreator创建的dialog
 */
public class CommonDialogFragment extends DialogFragment {

  private DialogCreator dialogCreator;
  private OnCancelCallback onCancelCallback;

  /**
   * isCancelable controls whether back or an outside touch may cancel; either callback argument
   * may be null.
   */
  public static CommonDialogFragment newInstance(DialogCreator dialogCreator, boolean isCancelable, OnCancelCallback onCancelCallback) {
    CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
    commonDialogFragment.setCancelable(isCancelable);
    commonDialogFragment.dialogCreator = dialogCreator;
    commonDialogFragment.onCancelCallback = onCancelCallback;
    return commonDialogFragment;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (onCancelCallback != null) {
      onCancelCallback.onCancel();
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Without a creator, the default DialogFragment dialog is shown.
    if (dialogCreator == null) {
      return super.onCreateDialog(savedInstanceState);
    }

    return dialogCreator.createDialog(getActivity());
  }

  /**
   * This and the next four overrides call super first and only then report the event to
   * FragmentTrackHelper.
   */
  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    FragmentTrackHelper.trackFragmentResume(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onPause() {
    super.onPause();
    FragmentTrackHelper.trackFragmentPause(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // getDialog can be null when no dialog is shown, but a dialog without a window makes
    // requireNonNull throw here.
    if(getDialog() != null) {
      Window window = getDialog().getWindow();
      WindowManager.LayoutParams lp = Objects.requireNonNull(window).getAttributes();
      lp.dimAmount = 0.5f;
      window.setAttributes(lp);
    }
  }

  public interface OnCancelCallback {
    void onCancel();
  }

  public interface DialogCreator {
    Dialog createDialog(Context context);
  }

}
