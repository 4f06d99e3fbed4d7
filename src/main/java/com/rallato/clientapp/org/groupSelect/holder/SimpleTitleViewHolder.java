/*
 * Shows a single title line for either a TitleItem or a department bean, appending the
 * department's member count. Clicks on the row go to the ItemClickListener with the bound object.
 */
package com.rallato.clientapp.org.groupSelect.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.org.TitleItem;

import com.rallato.clientapp.org.R;
import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import select.ItemClickListener;

public class SimpleTitleViewHolder extends BaseViewHolder {


    TextView titleView = (TextView) itemView.findViewById(R.id.tvTitle);
    private ItemClickListener listener;

    public SimpleTitleViewHolder(ViewGroup parent, int layoutRes, ItemClickListener listener) {
        super(parent, layoutRes, false);
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Suppressed because the department title is built by string concatenation rather than from a
     * formatted resource.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public <T> void update(T data) {
        if (data instanceof TitleItem) {
            titleView.setText(((TitleItem) data).getTitle());
        } else if (data instanceof CurrentOneLevelDepartmentBean) {
            CurrentOneLevelDepartmentBean item = (CurrentOneLevelDepartmentBean) data;
            // Department names get the member count in parentheses, so a name Sales with members
            // 12 shows Sales(12); other data types leave the previous text as it was.
            titleView.setText(item.getDepartmentName() + "(" + item.members + ")");
        }
        if (listener != null) {
            // Rebuilt on each bind, so the callback carries the current data, and a null listener
            // clears any earlier one.
            itemView.setOnClickListener(v -> {
                listener.onItemClick(data);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }
}
