/*
 * Draws one row of the address picker: the entry's name in tv_name, plus a line view shown only
 * under the selected entry. update resolves the item's view type the same way
 * AddressSelectionAdapter does, then casts it by code. 0x1010 is cast to CityBean, 0x1009 to
 * ProvinceBean, 0x183 to DistrictBean and 0x1024 to AddressItem. Selected entries get color_3e59cc
 * and the visible line; others get muted colors, chosen for cities and provinces by their isEnable
 * flag. A click reports the position the adapter stored in the item view's tag.
 */
package com.rallato.clientapp.widget.location.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.rallato.clientapp.vendor.citypicker.bean.CityBean;
import com.rallato.clientapp.vendor.citypicker.bean.DistrictBean;
import com.rallato.clientapp.vendor.citypicker.bean.ProvinceBean;
import com.rallato.clientapp.widget.R;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import bean.AddressItem;
import app.util4.ConvertUtils;
import ui.adapter.ViewTypeProvider;
import view.ViewTypeItem;

public class AddressChooseHolder extends BaseViewHolder {
    private Context mContext;
    private TextView nameText;
    private View lineView;

    /**
     * Looks the context and both views up once per holder, so each rebind only sets text, color,
     * typeface and visibility.
     */
    public AddressChooseHolder(ViewGroup lp, @LayoutRes int res) {
        super(lp, res);
        mContext = itemView.getContext();
        nameText = itemView.findViewById(R.id.tv_name);
        lineView = itemView.findViewById(R.id.line);
    }

    /**
     * Must agree with the adapter's resolution, so that the cast chosen here matches the type that
     * made the adapter create this holder.
     */
    private int resolveViewType(Object item) {
        if (item instanceof ViewTypeItem) {
            return ((ViewTypeItem) item).getItemViewType();
        }

        return ((ViewTypeProvider) item).getItemViewType();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (clickListener != null) {
            // Requires the adapter to have set the tag during binding; the tag's string form is
            // turned into the row position.
            clickListener.onItemClick(v, ConvertUtils.toInt(itemView.getTag().toString()));
        }
        // Sensors Data click tracking runs whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public <T> void update(T t) {
        // A null item leaves the text, color and line as the previous bind left them.
        if (t != null) {
            switch (resolveViewType(t)) {
                case 0x1010:
                    // 城市
                    CityBean cityBean = (CityBean) t;
                    nameText.setText(cityBean.getName());

                    // A selected city is bold with the line shown. Otherwise the isEnable flag
                    // picks common_555 or common_999, with normal weight and the line hidden.
                    if (cityBean.isSelected()) {
                        nameText.setTextColor(mContext.getResources().getColor(R.color.color_3e59cc));
                        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        lineView.setVisibility(View.VISIBLE);
                    } else {
                        if (cityBean.isEnable) {
                            nameText.setTextColor(mContext.getResources().getColor(R.color.common_555));
                        } else {
                            nameText.setTextColor(mContext.getResources().getColor(R.color.common_999));
                        }
                        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        lineView.setVisibility(View.GONE);
                    }
                    break;
                case 0x1009:
                    // 省份
                    ProvinceBean provinceBean = (ProvinceBean) t;
                    nameText.setText(provinceBean.getName());

                    if (provinceBean.isSelected()) {
                        nameText.setTextColor(mContext.getResources().getColor(R.color.color_3e59cc));
                        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        lineView.setVisibility(View.VISIBLE);
                    } else {
                        if (provinceBean.isEnable) {
                            nameText.setTextColor(mContext.getResources().getColor(R.color.common_555));
                            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        } else {
                            nameText.setTextColor(mContext.getResources().getColor(R.color.common_999));
                        }
                        lineView.setVisibility(View.GONE);
                    }
                    break;
                case 0x183:
                    // 区县
                    DistrictBean districtBean = (DistrictBean) t;
                    nameText.setText(districtBean.getName());

                    if (districtBean.isSelected()) {
                        nameText.setTextColor(mContext.getResources().getColor(R.color.color_3e59cc));
                        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        lineView.setVisibility(View.VISIBLE);
                    } else {
                        // Districts have no enabled check, so every unselected district uses
                        // common_0a0a17.
                        nameText.setTextColor(mContext.getResources().getColor(R.color.common_0a0a17));
                        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        lineView.setVisibility(View.GONE);
                    }
                    break;
                case 0x1024:
                    AddressItem addressBean = (AddressItem) t;
                    nameText.setText(addressBean.getName());

                    // In this branch only the color and the line change with selection.
                    if (addressBean.isSelected()) {
                        nameText.setTextColor(mContext.getResources().getColor(R.color.color_3e59cc));
                        lineView.setVisibility(View.VISIBLE);
                    } else {
                        nameText.setTextColor(mContext.getResources().getColor(R.color.common_555));
                        lineView.setVisibility(View.GONE);
                    }
                    break;
                // Unknown view types leave the row unchanged.
                default:
                    break;
            }
        }
    }
}
