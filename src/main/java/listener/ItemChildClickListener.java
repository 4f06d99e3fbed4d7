package listener;

import android.view.View;

/** Told that a child view inside a row (not the row itself) was tapped. */
public interface ItemChildClickListener {
    void onChildClick(View view, int position);
}
