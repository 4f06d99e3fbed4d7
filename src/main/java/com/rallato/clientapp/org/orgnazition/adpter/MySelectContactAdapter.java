/*
 * Shows each item of the list with a MySelectedContactViewHolder, inflated from
 * item_selected_contact unless the three-argument constructor supplies another layout. Binding
 * stores the row position as the view tag and hands the holder the item and the shared click
 * listener, so the holder can report which row was tapped.
 */
package com.rallato.clientapp.org.orgnazition.adpter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.orgnazition.holder.MySelectedContactViewHolder;
import com.rallato.library.adapters.BaseRvAdapter;

import java.util.List;

import callback.ItemClickListener;

public class MySelectContactAdapter extends BaseRvAdapter {
    /**
     * Shared by every row and handed to each holder on bind, so setting it after rows are bound
     * only reaches them when they are bound again.
     */
    private ItemClickListener listener;
    private int itemLayoutId = R.layout.item_selected_contact;


    public MySelectContactAdapter(Context context, List itemList) {
        super(context, itemList);
    }

    /**
     * 设置单机事件的监听
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public MySelectContactAdapter(Context context, List itemList, int layoutId) {
        super(context, itemList);
        // The layout is only read in onCreateViewHolder, so it must be chosen at construction.
        itemLayoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's onClick turns this tag back into an int with ConvertUtils.toInt to report
        // the position.
        holder.itemView.setTag(position);
        MySelectedContactViewHolder viewHolder = (MySelectedContactViewHolder) holder;
        viewHolder.update(items.get(position));
        viewHolder.setClickListener(listener);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MySelectedContactViewHolder(parent, itemLayoutId);
    }


}
