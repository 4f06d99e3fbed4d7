/*
 * Wraps the system orientation sensor listener, storing each reported angle and notifying one
 * optional callback. Because onChanged carries no argument, the callback reads the angle through
 * getOrientation.
 */
package app.util3;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener{

    int orientation;
    private OrientationCallback listener;

    public int getOrientation() {
        return orientation;
    }

    public void setListener(OrientationCallback listener) {
        this.listener = listener;
    }

    public OrientationListener(Context context) {
        super(context);

    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The angle is stored before the callback runs, so getOrientation already returns the new
        // value inside onChanged; events only arrive after the inherited enable() has been called.
        this.orientation = orientation;
        if (listener != null) {
            listener.onChanged();
        }
    }

    public interface OrientationCallback{
        /**
         *  0-44 和 315-359 代表 正向
         *  45-134 代表 右旋
         *  135 - 224 代表逆向
         *  225 - 314 代表左旋
         */
        void onChanged();
    }
}
