/*
 * Binds a checkbox row with a title to an OrgItem and passes the bound object to an
 * ItemClickListener when the row is clicked.
 */
package com.rallato.clientapp.org.groupSelect.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.org.OrgItem;

import com.rallato.clientapp.org.R;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import select.ItemClickListener;

public class AllSelectedViewHolder extends BaseViewHolder {

    /**
     * Instance initializers run after the super constructor returns, so itemView is already
     * inflated when these lookups run.
     */
    CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.all_item_cb);
    TextView titleView = (TextView) itemView.findViewById(R.id.tvTitle);
    private Object data;
    private ItemClickListener listener;

    public AllSelectedViewHolder(ViewGroup parent, int layoutRes, ItemClickListener listener) {
        super(parent, layoutRes);
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public <T> void update(T data) {
        // Stored before the type check, so onClick forwards whatever was last bound, even if it is
        // not an OrgItem.
        this.data = data;
        if (data instanceof OrgItem) {
            OrgItem item = (OrgItem) data;
            // A disabled item blocks both the checkbox and the whole row, while the checked state
            // still comes from the item.
            checkBox.setEnabled(!item.getCommonUnEnable());
            itemView.setEnabled(!item.getCommonUnEnable());
            checkBox.setChecked(item.getCommonSelected());
            titleView.setText(item.getTitle());
        }
    }
}
