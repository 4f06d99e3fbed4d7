package callback;

import android.view.View;

/** Told which row (its view and position) of a list was tapped. */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
