/*
 * Binds a TitleItem to a section header, setting the title text and showing or removing the spacer
 * above it; clicks are only passed to analytics.
 */
package com.rallato.clientapp.org.userdetail.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.rallato.clientapp.org.R;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.org.TitleItem;

/**
 * 在用户详情中显示
 * */
public class TitleViewHolder extends BaseViewHolder {

  private View spaceView = itemView.findViewById(R.id.item_space);
  private TextView titleView = itemView.findViewById(R.id.item_title);

  public TitleViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
    super(parent, layoutResId);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    SensorsDataAutoTrackHelper.trackViewOnClick(v);

  }

  @Override
  public void update(Object data) {
    //数据为空时不处理
    if (data == null) {
      return;
    }
    TitleItem infoModel = (TitleItem) data;
    // Both branches set visibility because holders are reused, so a spacer shown for one item
    // would otherwise stay for the next; GONE also frees its layout space.
    if (infoModel.isShowTopSpace()){
      spaceView.setVisibility(View.VISIBLE );
    }else {
      spaceView.setVisibility(View.GONE);
    }
    titleView.setText(infoModel.getTitle());
  }
}
