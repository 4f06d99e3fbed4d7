/*
 * Builds rows for the department view of the group picker: spacers, titled section lines, an
 * all-people row and person rows. The view type each item reports decides which row it gets. No
 * default types are added here, so items without ViewTypeProvider get type 0 and fall through to a
 * spacer. The listener is handed to holders only when they are created.
 */
package com.rallato.clientapp.org.groupSelect.adpater;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.groupSelect.holder.AllSelectedViewHolder;
import com.rallato.clientapp.org.groupSelect.holder.PersonSelectedViewHolder;
import com.rallato.clientapp.org.groupSelect.holder.SimpleTitleViewHolder;
import com.rallato.library.holder.SpaceViewHolder;

import java.util.List;

import select.ItemClickListener;

public class GroupSelectOrgDepartmentAdapter extends GroupSelectBaseAdapter {

    private ItemClickListener listener;

    public GroupSelectOrgDepartmentAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected int getDefaultViewType(Object object) {
        return super.getDefaultViewType(object);
    }


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 264://垂直分割布局
                return new SpaceViewHolder(parent, R.layout.org_item_space);
            case 403://带线小标题
                return new SimpleTitleViewHolder(parent, R.layout.item_structure_title_line, listener);
            case 771://全部人员
                return new AllSelectedViewHolder(parent, R.layout.item_all_selected_view_no_space, listener);
            // Types 306 and 313 both build the same person holder and layout.
            case 306:
            case 313://展示人员
                return new PersonSelectedViewHolder(parent, R.layout.item_others_view_no_left, listener);
            default:
                // Unknown types, including 0, become a spacer rather than failing.
                return new SpaceViewHolder(parent, R.layout.org_item_space);
        }
    }
}
