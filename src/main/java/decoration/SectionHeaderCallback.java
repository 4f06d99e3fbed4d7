package decoration;

import android.view.View;

/**
 * Gives a sticky section header decoration the name of the group a row belongs to and the view
 * drawn as that group's header.
 */
public interface SectionHeaderCallback {
    String getGroupName(int position);

    View getGroupView(int position);
}
