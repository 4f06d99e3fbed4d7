package callback;

import android.view.View;

/** Told which label of which row was tapped: the view, the row's position and the label's index. */
public interface OnLabelClickListener {
    void onLabelClick(View view, int position, int index);

    /** {@link #onLabelClick} under the name UPDownViewHolder calls it by, with the same arguments. */
    default void onDataClick(View view, int position, int index) {
        onLabelClick(view, position, index);
    }
}
