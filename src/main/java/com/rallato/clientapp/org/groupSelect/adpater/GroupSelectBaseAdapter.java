/*
 * Shared base for the group-select list adapters. It picks each row's view type, holds a search
 * keyword for subclasses, and binds each row by handing its item to the holder's update method.
 * Subclasses supply the view holders and may override the fallback view type.
 */
package com.rallato.clientapp.org.groupSelect.adpater;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.library.adapters.BaseRvAdapter;
import com.rallato.library.holder.BaseViewHolder;

import java.util.List;

import ui.adapter.ViewTypeProvider;

public abstract class GroupSelectBaseAdapter extends BaseRvAdapter {
    public String keyword;

    public GroupSelectBaseAdapter(Context context, List list) {
        super(context, list);
    }

    protected int getDefaultViewType(Object item) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = items.get(position);
        // Items that implement ViewTypeProvider choose their own type. Anything else falls back to
        // getDefaultViewType, which returns 0 here.
        return item instanceof ViewTypeProvider ? ((ViewTypeProvider) item).getItemViewType() : getDefaultViewType(item);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).update(items.get(position));
        }
    }
}
