/*
 * Modal progress dialog that is only shown while its Activity context is still running. A back
 * press can either close the Activity or cancel the dialog, depending on the constructor flag.
 */
package app.ui.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.rallato.clientapp.common.common.R;

public class NetworkProgressDialog extends Dialog {

    private Context context;

    private boolean finishActivityOnBack;

    public NetworkProgressDialog(@NonNull Context context, boolean finishActivityOnBack, boolean loadAnim) {
        // A theme id of 0 makes Dialog use the default dialog theme.
        super(context, loadAnim ? R.style.NetworkProgressBarStyle : 0);
        this.context = context;
        this.finishActivityOnBack = finishActivityOnBack;
    }

    public void showIfActive() {
        // Any context that is not an Activity never shows the dialog.
        if ((context instanceof Activity) && !((Activity) context).isFinishing()) {
            show();
        }
    }

    @Override
    public void onBackPressed() {
        if (finishActivityOnBack && (this.context instanceof Activity)) {
            ((Activity) this.context).finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // A tap outside does nothing, but setCancelable(true) still lets the back press cancel the
        // dialog.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_network_progress_dialog);
    }
}
