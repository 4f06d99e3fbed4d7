package listener;

import android.view.View;

/** Told which row of a pick list was tapped to select it. */
public interface SelectListener {
    void onSelect(View view, int position);
}
