/*
 * Click listener that passes a null callback to onNegativeClick, so a click is only reported for
 * tracking.
 */
package com.rallato.clientapp.widget.dialog;

import android.content.DialogInterface;

final public class NegativeButtonListener implements DialogInterface.OnClickListener {

  public NegativeButtonListener(CommonDialogFragment.OnCancelCallback onCancelCallback) {
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    ConfirmDialogHelper.ConfirmDialogFactory.onNegativeClick(null, dialogInterface, i);
  }

}
