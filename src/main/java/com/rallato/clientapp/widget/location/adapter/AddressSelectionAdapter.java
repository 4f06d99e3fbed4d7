/*
 * Shows a list of address entries in a RecyclerView, giving rows with one of four view-type codes
 * an AddressChooseHolder and every other row a blank holder. Each item reports its own view type
 * through ViewTypeItem or ViewTypeProvider. Binding stores the row position in the item view's
 * tag, and AddressChooseHolder reads it back on click to tell the listener which row was tapped.
 * It then passes selectedValue as text and hands the item to the holder's update.
 */
package com.rallato.clientapp.widget.location.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.widget.R;
import com.rallato.clientapp.widget.location.holder.AddressChooseHolder;
import com.rallato.library.holder.BaseViewHolder;
import com.rallato.library.holder.BlankViewHolder;

import java.util.List;

import callback.ItemClickListener;
import ui.adapter.ViewTypeProvider;
import view.ViewTypeItem;

public class AddressSelectionAdapter<T> extends RecyclerView.Adapter {

    private List<T> items;
    private ItemClickListener listener;

    /**
     * Given to every holder through setText just before update on each bind.
     */
    private String selectedValue;

    public AddressSelectionAdapter(List<T> items) {
        this.items = items;
    }

    public AddressSelectionAdapter(List<T> items, ItemClickListener listener) {
        this(items);
        this.listener = listener;
    }

    /**
     * An item that is not a ViewTypeItem is cast to ViewTypeProvider, so an item implementing
     * neither throws ClassCastException.
     */
    private int resolveViewType(Object item) {
        if (item instanceof ViewTypeItem) {
            return ((ViewTypeItem) item).getItemViewType();
        }

        return ((ViewTypeProvider) item).getItemViewType();
    }

    /**
     * Returns null for a null or empty list; otherwise the position is not range-checked.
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

    @Override
    public int getItemViewType(int position) {
        // An empty list maps to 0x119, which onCreateViewHolder does not list, so it gets a blank
        // holder; null entries use the RecyclerView default type and land in the default branch
        // too.
        if (items.size() == 0) {
            return 0x119;
        } else if (items.get(position) == null) {
            return super.getItemViewType(position);
        } else {
            return resolveViewType(items.get(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        // AddressChooseHolder.onClick parses this tag back into the position it reports. The casts
        // below hold because onCreateViewHolder only builds BaseViewHolder instances.
        holder.itemView.setTag(position);
        ((BaseViewHolder) holder).setText(selectedValue);
        ((BaseViewHolder) holder).update(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            // The four codes fall through to one holder type, which update later casts to
            // DistrictBean, ProvinceBean, CityBean or AddressItem. The listener is null when the
            // one-argument constructor was used.
            case 0x183:
                // 区县
            case 0x1009:
                // 省份
            case 0x1010:
                // 城市
            case 0x1024:
                holder = new AddressChooseHolder(parent, R.layout.holder_address_choose_layout);
                holder.setClickListener(listener);
                break;
            default:
                holder = new BlankViewHolder(parent, R.layout.item_blank);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes null payloads, so a full bind and a payload bind do the same work.
        onBindViewHolder(holder, position, null);
    }
}
