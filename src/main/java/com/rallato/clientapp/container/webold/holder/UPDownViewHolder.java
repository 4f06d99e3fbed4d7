/*
 * Row holder that shows an image and a title for items of type 4134 and reports clicks. onClick
 * reads the row tag set by the adapter in two ways. For clickListener it parses the whole tag as
 * an int position. For dataHolder it splits the tag as a comma-separated pair and passes the
 * second part as the middle argument and the first as the last. It then reports the click to the
 * analytics helper.
 */
package com.rallato.clientapp.container.webold.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.rallato.clientapp.bs.R;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.model2.TitleItemBean;
import app.util4.ConvertUtils;
import ui.adapter.ViewTypeProvider;

public class UPDownViewHolder extends BaseViewHolder {
    private ImageView shareImage;
    private TextView unreadTip;
    private TextView titleView;
    private Context context;

    public UPDownViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        super(parent, layoutResId);
        context = parent.getContext();
        shareImage = itemView.findViewById(R.id.share_image);
        titleView = itemView.findViewById(R.id.share_title);
        unreadTip = itemView.findViewById(R.id.unread_tip);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With EmailCommonAdapter the tag is the Integer position, so toString gives just the
        // number: a tag of 3 yields "3" and position 3.
        if (clickListener != null)
            clickListener.onItemClick(v, ConvertUtils.toInt(itemView.getTag().toString()));
        if (dataHolder != null) {
            String[] tagInfo = itemView.getTag().toString().split(",");
            // A plain position contains no comma. "3".split(",") gives one element, so dataHolder
            // is not called.
            if (tagInfo != null && tagInfo.length >= 2)
                dataHolder.onDataClick(v, ConvertUtils.toInt(tagInfo[1]),
                        ConvertUtils.toInt(tagInfo[0]));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void update(Object object) {
        if (object == null) return;
        // Items of any other type are skipped, which also guards the cast to TitleItemBean below.
        if (((ViewTypeProvider) object).getItemViewType() != 4134) return;

        TitleItemBean obj = ((TitleItemBean) object);
        shareImage.setImageDrawable(obj.getmDrawable());
        titleView.setText(obj.getTitle());
    }
}
