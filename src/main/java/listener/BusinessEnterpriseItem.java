package listener;

import android.view.View;

/** Told which chosen entry of the selected list was tapped. */
public interface BusinessEnterpriseItem {
    void onItemClick(View view, int position);
}
