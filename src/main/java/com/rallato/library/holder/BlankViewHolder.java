/*
 * Placeholder row: update ignores its data, and a tap on the item view is only reported to the
 * Sensors Data click tracker.
 */
package com.rallato.library.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BlankViewHolder extends BaseViewHolder {
    public BlankViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public <T> void update(T t) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
