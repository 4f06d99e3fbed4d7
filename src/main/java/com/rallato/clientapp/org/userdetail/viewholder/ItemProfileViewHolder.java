/*
 * Shows one profile row with a title and a content text, choosing how the content appears from the
 * bean's flags: masked when marked private, split into groups when public and a phone number,
 * otherwise shown as is. Clicks go to the item listener with the row position from the view tag,
 * to the data holder when the tag carries two comma-separated numbers, and then to analytics.
 */
package com.rallato.clientapp.org.userdetail.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.userdetail.bean.ShowItemProfileBean;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util4.ConvertUtils;

import callback.ItemClickListener;

public class ItemProfileViewHolder extends BaseViewHolder {

  /**
   * Looked up once when the holder is built, after the base constructor has set itemView, and
   * reused on every bind.
   */
  private TextView titleView = itemView.findViewById(R.id.profile_title);
  private TextView contentView = itemView.findViewById(R.id.profile_content);
  private ImageView rightIcon = itemView.findViewById(R.id.right_icon);

  public ItemProfileViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
    super(parent, layoutResId);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    ItemClickListener listener = clickListener;
    if (listener != null) {
      listener.onItemClick(v, ConvertUtils.toInt(itemView.getTag().toString()));
    }
    if (dataHolder != null) {
      // 标签格式为 "第一个值,第二个值"
      String[] tagStr = itemView.getTag().toString().split(",");
      // When the tag is only the position set by UserDetailAdapter, for example 5, split gives one
      // element and this call is skipped.
      if (tagStr != null && tagStr.length >= 2) {
        dataHolder.onLabelClick(v, ConvertUtils.toInt(tagStr[1]), ConvertUtils.toInt(tagStr[0]));
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  public void update(Object data) {
    //数据为空时不处理
    if (data == null) {
      return;
    }
    ShowItemProfileBean bean = (ShowItemProfileBean) data;
    titleView.setText(bean.getShowTitle());
    String showContent = bean.getShowContent();
    int length = showContent.length();
    // Only an explicit false masks; null or true falls to the public branch.
    if (bean.getSecurityLevel() != null && !bean.getSecurityLevel()) {

      //如果小于8，则不用加密了
      if (length > 8) {
        // Masks only the characters at indices 3–6; for "13812345678" this gives "138****5678".
        showContent = showContent.substring(0, 3) + "****" + showContent.substring(7);
        contentView.setText(showContent);

      } else {

        contentView.setText(showContent);

      }

    }else {
      StringBuilder stringBuilder = new StringBuilder(showContent);

      // With "13812345678" the first insert gives "138 12345678" and the second, at index 8 of
      // that longer string, gives "138 1234 5678".
      if (bean.isPhone()&&length>8){
        // 插入空格
        stringBuilder.insert(3, " ");
        stringBuilder.insert(8, " ");
      }
      contentView.setText(stringBuilder.toString());
    }

  }
}
