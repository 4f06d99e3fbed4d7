/*
 * Renders the organisation picker list: titles, labels, companies, departments, an empty
 * placeholder and checkable people, each with its own view type. The view type comes from the item
 * itself, or from getDefaultViewType for department-member and select-person beans.
 * onCreateViewHolder then maps that number to a holder and layout. The listener reaches holders
 * only when they are created, and the selectable flag only when they are bound, so both must be
 * set before those points.
 */
package com.rallato.clientapp.org.groupSelect.adpater;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.groupSelect.holder.CompanyViewHolder;
import com.rallato.clientapp.org.groupSelect.holder.DepamentViewHolder;
import com.rallato.clientapp.org.groupSelect.holder.PersionEmptyViewHolder;
import com.rallato.clientapp.org.groupSelect.holder.PersonSelectedViewHolder;
import com.rallato.clientapp.org.groupSelect.holder.SimpleTitleViewHolder;
import com.rallato.clientapp.org.home.bean.UserInDepartmentBean;
import com.rallato.greendao.temp_org.CommonSelectPersonBean;
import com.rallato.library.holder.SpaceViewHolder;

import java.util.List;

import select.ItemClickListener;

public class GroupSelectOrgAdapter extends GroupSelectBaseAdapter {

    private boolean selectable;
    private ItemClickListener listener;

    public GroupSelectOrgAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected int getDefaultViewType(Object item) {
        if (item instanceof UserInDepartmentBean) {
            // A UserInDepartmentBean that does not provide its own type uses 260, which
            // onCreateViewHolder builds as a DepamentViewHolder.
            return 260;
        } else if (item instanceof CommonSelectPersonBean) {
            // A CommonSelectPersonBean maps to 770, the checkable-person row built below.
            return 770;
        }

        return super.getDefaultViewType(item);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Person rows get the selectable flag (passed to setHideCheckBox) and the current keyword
        // before the base class calls update. The holder therefore already has both when it fills
        // its views.
        if (holder instanceof PersonSelectedViewHolder) {
            ((PersonSelectedViewHolder) holder).setHideCheckBox(selectable);
            ((PersonSelectedViewHolder) holder).setKeyword(keyword);
        }
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 768:
                return new SimpleTitleViewHolder(parent, R.layout.item_structure_title_line, listener);
            case 769:
                // The label-line title is built without a listener, so it receives no click
                // callback from this adapter.
                return new SimpleTitleViewHolder(parent, R.layout.item_structure_label_line, null);
            case 772:
                return new CompanyViewHolder(parent, R.layout.item_company, listener);
            case 260:
                return new DepamentViewHolder(parent, R.layout.item_depament, listener);
            case 4216:
                return new PersionEmptyViewHolder(parent, R.layout.item_org_empty_view);
            case 770://展示可勾选人员
                return new PersonSelectedViewHolder(parent, R.layout.item_others_view_no_left, listener);
            // Any unmatched type, including the base default 0, becomes a blank spacer row instead
            // of throwing.
            default:
                return new SpaceViewHolder(parent, R.layout.org_item_space);
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
