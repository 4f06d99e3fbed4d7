/*
 * Spacer row: binding a SpaceBean sets the item's background colour and height, and falls back to
 * defaults when the bean leaves either at zero.
 */
package com.rallato.library.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.rallato.clientapp.vendor.R;
import com.rallato.library.bean.SpaceBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.view.ViewUtils;

public class SpaceViewHolder extends BaseViewHolder {
    public SpaceViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void update(Object t) {
        // Null or other types change nothing, so a recycled holder keeps whatever colour and
        // height it was last given.
        if (t != null && (t instanceof SpaceBean)) {
            // A bgColorId of 0 selects the fixed fallback colour; any other value is resolved as a
            // colour resource id.
            itemView.setBackgroundColor(
                    ((SpaceBean)t).getBgColorId() == 0 ?ViewUtils.parseColor("#f5f5f5") : itemView.getContext().getResources().getColor(((SpaceBean)t).getBgColorId()));
            // A height of 0 uses the dimen_size_20 pixel size; any other value is taken directly
            // as pixels.
            int height =   ((SpaceBean)t).getHeight() == 0 ? itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_size_20) : ((SpaceBean)t).getHeight();
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.height = height;
            itemView.setLayoutParams(lp);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
