/*
 * Shows a department row with an icon and a title taken from a UserInDepartmentBean, and wires the
 * row click to the ItemClickListener with the bound object.
 */
package com.rallato.clientapp.org.groupSelect.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.home.bean.UserInDepartmentBean;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import select.ItemClickListener;

public class DepamentViewHolder extends BaseViewHolder {

    ImageView avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
    TextView subTitleView = (TextView) itemView.findViewById(R.id.stripe_sub_title_tv);
    private ItemClickListener listener;

    public DepamentViewHolder(ViewGroup parent, int layoutRes, ItemClickListener listener) {
        super(parent, layoutRes);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public <T> void update(T data) {
        if (data instanceof UserInDepartmentBean){
            UserInDepartmentBean item = (UserInDepartmentBean)data;
            // The icon is always a local resource from getDefaultResId; department rows load no
            // remote image.
            avatarView.setImageResource(item.getDefaultResId());
            subTitleView.setText(item.getTitleTextStr());
        }
        if (listener != null) {
            // Rebuilt on each bind, so a click passes the data of the current position rather than
            // that of an earlier one after recycling.
            itemView.setOnClickListener(v -> {
                listener.onItemClick(data);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }
}
