/*
 * Gives RecyclerView adapters a shared context, a typed item list and a stored position, and
 * reports the item count from that list; the view holders are left to subclasses.
 */
package com.rallato.library.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.view.ViewUtils;

/**
 * 【封装】RecyclerView适配器基类
 */

public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter {

    public Context context;
    public List<T> items;
    public int position;

    public BaseRvAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getItemCount() {
        // When ViewUtils.isEmptyList reports the list as empty, the count is zero; otherwise it is
        // the list size.
        return ViewUtils.isEmptyList(items) ? 0 : items.size();
    }

}
