/*
 * Shows a company header row with a logo, the company name and a fold arrow. On each bind it
 * attaches a click listener that hands the bound CompanyGroupItem to the ItemClickListener.
 */
package com.rallato.clientapp.org.groupSelect.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.org.CompanyGroupItem;

import com.rallato.clientapp.org.R;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.util4.ImageLoader;
import app.util4.StringHelper;

import select.ItemClickListener;

public class CompanyViewHolder extends BaseViewHolder {


    ImageView avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
    TextView subTitleView = (TextView) itemView.findViewById(R.id.stripe_sub_title_tv);
    ImageView arrowView = (ImageView) itemView.findViewById(R.id.ivRight);
    private ItemClickListener listener;

    public CompanyViewHolder(ViewGroup parent, int layoutRes, ItemClickListener listener) {
        super(parent, layoutRes);
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // Only records the click; the listener set in update is what delivers the click to the
        // ItemClickListener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public <T> void update(T data) {
        if (data instanceof CompanyGroupItem) {
            CompanyGroupItem item = (CompanyGroupItem) data;
            String imageUrl = item.imageUrl;
            // A blank URL falls back to the bundled default logo with rounded corners; otherwise
            // the remote image is loaded cropped.
            if (StringHelper.isBlank(imageUrl)) {
                ImageLoader.loadResourceWithCorner(itemView.getContext(), R.mipmap.common_company_default_logo, avatarView);
            } else {
                ImageLoader.loadCroppedImage(itemView.getContext(), imageUrl, avatarView);
            }
            subTitleView.setText(item.companyName);
            // The selected state is set on every bind from isFold, so a recycled row never keeps
            // the previous company's fold state.
            arrowView.setSelected(item.isFold);
        }
        if (listener != null) {
            // The lambda captures this bind's data and replaces any listener already on itemView,
            // and the null branch clears it, so no stale callback survives recycling.
            itemView.setOnClickListener(v -> {
                listener.onItemClick(data);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }
}
