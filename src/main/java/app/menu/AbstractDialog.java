/*
 * Wraps an Android Dialog in the dialog_base style and gives subclasses shared show, dismiss and
 * bottom placement. A subclass fills the dialog and then calls setWindowBottom. The class also
 * acts as a click listener that closes the dialog and then reports the click to Sensors analytics.
 */
package app.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rallato.clientapp.widget.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AbstractDialog implements View.OnClickListener {
    protected Context context;
    protected Dialog dialog;

    protected AbstractDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.dialog_base);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void setWindowBottom(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null)
            return;
        //设置底部进入和退出动画
        window.setWindowAnimations(R.style.dialog_base_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm == null)
            return;

        lp.x = 0;
        // Setting y to the full display height, with width MATCH_PARENT and height WRAP_CONTENT,
        // pins the window to the bottom edge. If the window or the WindowManager is missing, the
        // method returns before this point.
        lp.y = wm.getDefaultDisplay().getHeight();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.onWindowAttributesChanged(lp);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            if (context instanceof Activity) {
                // When the context is an Activity that is finishing or destroyed, the dialog is
                // not shown, so no window is added for it. Any other kind of context shows the
                // dialog directly.
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
