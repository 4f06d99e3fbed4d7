/*
 * Feeds a RecyclerView from a list of beans that each report their own view type through
 * ViewTypeProvider. getItemViewType reads that type, and onCreateViewHolder maps it to a spacer,
 * profile-row or title holder, falling back to a blank holder for any other value.
 * onBindViewHolder then pushes the bound item into the holder. Both bind overloads end in the
 * three-argument one, which chooses between a full update and a payload update.
 */
package com.rallato.clientapp.org.userdetail.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.userdetail.viewholder.ItemProfileViewHolder;
import com.rallato.clientapp.org.userdetail.viewholder.TitleViewHolder;
import com.rallato.library.holder.BaseViewHolder;
import com.rallato.library.holder.BlankViewHolder;
import com.rallato.library.holder.SpaceViewHolder;

import java.util.List;

import callback.ItemClickListener;
import callback.PayloadUpdatable;
import ui.adapter.ViewTypeProvider;

public class UserDetailAdapter<T> extends RecyclerView.Adapter {

    private Context context;
    private List<T> items;
    private boolean enabled;
    private String bindText;

    private ItemClickListener clickListener;

    public UserDetailAdapter(Context context,List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns null for a null or empty list instead of indexing it; otherwise position must be in
     * range.
     */
    public Object getItem(int position) {
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null element takes the RecyclerView default of 0, which matches no case in
     * onCreateViewHolder and so gets a BlankViewHolder; every non-null element must implement
     * ViewTypeProvider or the cast fails.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.size() == 0) {
            return 0x119;
        }
        if (items.get(position) == null) {
            return super.getItemViewType(position);
        }
        return ((ViewTypeProvider) items.get(position)).getItemViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        // The position stored as the tag is what ItemProfileViewHolder.onClick parses to report
        // the clicked row.
        holder.itemView.setTag(position);
        BaseViewHolder viewHolder = ((BaseViewHolder) holder);
        ((BaseViewHolder) holder).setText(bindText);
        // Only a full bind applies the enabled flag and calls update; with payloads, just the
        // first payload is passed on, and the holder must also implement PayloadUpdatable.
        if (payloads == null || payloads.isEmpty()) {
            viewHolder.setEnabled(enabled);
            viewHolder.update(getItem(position));
        } else {
            ((PayloadUpdatable) holder).updatePayload(getItem(position), payloads.get(0));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0x0108:
                return new SpaceViewHolder(parent, R.layout.item_org_space);
            case 0x0109:
                //资料项
                ItemProfileViewHolder viewHolder = new ItemProfileViewHolder(parent,R.layout.item_user_profile_new);
                viewHolder.setClickListener(clickListener);
                return viewHolder;
            case 0x0110:
                //标题
                TitleViewHolder titleViewHolder = new TitleViewHolder(parent,R.layout.item_title_user_detail);
                return titleViewHolder;
        }
        return new BlankViewHolder(parent, R.layout.item_blank);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.onBindViewHolder(holder,position,null);
    }
}
