/*
 * Shows a message in an AlertDialog with "确定" and "取消" buttons, hosted in CommonDialogFragment.
 * showConfirmDialog wraps a ConfirmDialogFactory in the fragment, which builds the dialog through
 * the factory when it is created. The positive button passes its button id to ConfirmCallback. The
 * negative button and a fragment cancel both invoke the same OnCancelCallback, and both buttons
 * report clicks to SensorsDataAutoTrackHelper.
 */
package com.rallato.clientapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.menu.ConfirmCallback;

import com.rallato.clientapp.widget.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 以CommonDialogFragment的形式显示确认对话框
 */
public class ConfirmDialogHelper {
  /**
   * Fragment tag under which the dialog fragment is added.
   */
  private static final String TAG = ConfirmDialogHelper.class.getSimpleName() + ":confirm";
  private static final int ALERT_DIALOG_STYLE = R.style.Base_AlertDialog;

  static int getAlertDialogStyle() {
    return ALERT_DIALOG_STYLE;
  }

  static class ConfirmDialogFactory implements CommonDialogFragment.DialogCreator {
    final String                                mMessage;
    final ConfirmCallback<Integer> mCallback;
    final CommonDialogFragment.OnCancelCallback mOnCancelCallback;

    /**
     * Static so NegativeButtonListener can reuse it; with a null callback it only tracks the
     * click.
     */
    public static void onNegativeClick(CommonDialogFragment.OnCancelCallback onCancelCallback, DialogInterface dialogInterface, int i) {
      if (onCancelCallback != null) {
        onCancelCallback.onCancel();
      }
      SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
    }

    ConfirmDialogFactory(String message, ConfirmCallback<Integer> callback, CommonDialogFragment.OnCancelCallback onCancelCallback) {
      mMessage = message;
      mCallback = callback;
      mOnCancelCallback = onCancelCallback;
    }

    @Override
    public Dialog createDialog(Context context) {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, getAlertDialogStyle());
      alertDialog.setMessage(mMessage);
      alertDialog.setPositiveButton("确定", (dialog, which) -> {
        if (mCallback != null) {
          // which is the button id, DialogInterface.BUTTON_POSITIVE.
          mCallback.accept(which);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
      });
      // AlertDialog button clicks dismiss rather than cancel, so the fragment's onCancel does not
      // fire here and the callback is called once, through onNegativeClick.
      alertDialog.setNegativeButton("取消", (dialog, which) -> onNegativeClick(mOnCancelCallback, dialog, which));
      Dialog dialog = alertDialog.create();
      Window window = dialog.getWindow();
      if(window != null) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        // The dim is set to 0.5 here with FLAG_DIM_BEHIND, and the fragment's onStart sets the
        // same amount again.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      }
      return dialog;
    }
  }

  public static void showConfirmDialog(FragmentManager fragmentManager, String message, ConfirmCallback<Integer> callback, boolean isCddialogCancelable, CommonDialogFragment.OnCancelCallback onCancelCallback) {
    // The same onCancelCallback goes to the factory for the negative button and to the fragment
    // for back or outside cancels.
    CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(new ConfirmDialogFactory(message, callback, onCancelCallback), isCddialogCancelable, onCancelCallback);
    commonDialogFragment.show(fragmentManager, TAG);
  }
}
