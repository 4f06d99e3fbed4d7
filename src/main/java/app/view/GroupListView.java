package app.view;

import java.util.List;

/** A screen listing group labels that the group presenter tells of loaded labels, count changes and removals. */
public interface GroupListView {
    void onLabelListLoaded(List<Object> labels);

    void onCountChanged();

    void onRemoved();
}
