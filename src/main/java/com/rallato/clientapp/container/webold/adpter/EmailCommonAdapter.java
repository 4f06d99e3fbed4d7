/*
 * RecyclerView adapter over a list of mixed items whose view type comes from each item. String
 * items map to one fixed type, and other non-null items are cast to ViewTypeProvider to report
 * their own. onCreateViewHolder builds a holder only for type 4134: an UPDownViewHolder wired to
 * the item click listener. Each bind tags the row with its position and passes the item to the
 * holder's update, or to updatePayload when a partial-change payload arrives.
 */
package com.rallato.clientapp.container.webold.adpter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.bs.R;
import com.rallato.clientapp.container.webold.holder.UPDownViewHolder;
import com.rallato.library.holder.BaseViewHolder;

import java.util.List;

import callback.ItemClickListener;
import callback.PayloadUpdatable;
import ui.adapter.ViewTypeProvider;

public class EmailCommonAdapter<T> extends RecyclerView.Adapter {

    private List<T> items;

    private ItemClickListener itemListener;
    private String bindKey;

    public EmailCommonAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Returns null for a null or empty list; otherwise it indexes directly, so position must be in
     * range.
     */
    private Object getItem(int position) {
        if (items == null) return null;
        if (items.size() > 0) {
            return items.get(position);
        }
        return null;
    }


    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, giving 0 rows.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() == 0) return 281;
        // Null items fall back to the base adapter's type, 0.
        if (items.get(position) == null) return super.getItemViewType(position);
        else if (items.get(position) instanceof String) return 4133;
        else return ((ViewTypeProvider) items.get(position)).getItemViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 List payloads) {

        // onClick in UPDownViewHolder reads this position tag back to report which row was
        // clicked.
        holder.itemView.setTag(position);
        ((BaseViewHolder) holder).setText(bindKey);
        // Only the first payload is passed on; any later payloads in the list are ignored.
        if (payloads == null || payloads.isEmpty()) {
            ((BaseViewHolder) holder).update(getItem(position));
        } else {
            ((PayloadUpdatable) holder).updatePayload(getItem(position), payloads.get(0));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // The listener is copied into each holder when it is created, so setItemListener must
            // be called before rows are created for it to take effect.
            case 4134:
                UPDownViewHolder holder = new UPDownViewHolder(parent, R.layout.container_item_email_bottom_sign);
                holder.setClickListener(itemListener);
                viewHolder = holder;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A full bind delegates with null payloads, which takes the update path.
        onBindViewHolder(holder, position, null);
    }

}
