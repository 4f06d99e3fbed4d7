/*
 * Dialog base class that, once created, lays its content under a transparent status bar and
 * consumes the Back key, so Back never dismisses it. Subclasses must call super.onCreate for the
 * full-screen setup to apply.
 */
package ui.logincode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class TranslucentDialog extends Dialog {

    public TranslucentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void applyFullscreen() {
        Window window = getWindow();
        // The layout flags let content extend behind the status bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the transparent status bar color apply.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyFullscreen();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes Back; all other keys fall through to the default Dialog
                // handling.
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
