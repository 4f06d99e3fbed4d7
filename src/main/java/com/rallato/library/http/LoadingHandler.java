/*
 * Handler that owns one loading dialog and drives it through messages: what 1 shows the dialog if
 * it is not already showing, and what 2 dismisses it. The dialog is built once in the constructor.
 * When cancelable is true, a user cancel on the dialog calls the Cancelable passed in. Messages
 * run on the Looper the handler was bound to when it was constructed.
 */
package com.rallato.library.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import widget.loading.CenterLoadingDialog;

public class LoadingHandler extends Handler {
    private Context context;
    private CenterLoadingDialog dialog;
    private boolean cancelable;
    private Cancelable callback;

    public LoadingHandler(Context context, Cancelable callback, boolean cancelable) {
        this.context = context;
        this.callback = callback;
        this.cancelable = cancelable;
        createDialog();
    }

    private void dismissDialog() {
        // Dismisses only when the context is an Activity that is not destroyed. With any other
        // context the dialog is left as is.
        if (context instanceof Activity && !((Activity)context).isDestroyed()) {
            Dialog current = dialog;
            if (current != null) {
                current.dismiss();
            }
        }
    }

    private void createDialog() {
        // The null guard keeps a single dialog per handler.
        if (dialog == null) {
            dialog = new CenterLoadingDialog(context);
            dialog.setCancelable(cancelable);
            // The cancel listener exists only when cancelable is true. RequestObserver always
            // passes false, so its dialogs never trigger cancel().
            if (cancelable){
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.cancel();
                    }
                });
            }

        }
    }

    private void showDialog() {
        dialog.showIfActive();
    }

    private void showIfNotShowing() {
        if (!dialog.isShowing()) {
            showDialog();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 1 and 2 match the obtainMessage calls in RequestObserver, and any other code is
        // ignored.
        switch (msg.what) {
            case 1:
                showIfNotShowing();
                break;
            case 2:
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
