/*
 * Binds a BaseTabBean to one tab item: title, selected colour, bold text and bottom line. In some
 * modes it also reports the selected title view and its measured text width to a
 * TabPositionListener so the owner can place an indicator. Which mode applies is fixed by the
 * constructor: either the shortLine flag or a layoutType. Taps go to the shared ItemClickListener
 * with the tab position read from the item view's tag.
 */
package com.rallato.library.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallato.clientapp.vendor.R;
import com.rallato.library.bean.BaseTabBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import callback.IndustryReportState;
import app.util.view.ViewUtils;

/**********************************
 * 搜索Tab的ViewHolder
 *********************************/
public class SearchTabViewHolder extends BaseViewHolder implements IndustryReportState {

    private TabPositionListener tabClickListener;//选中tab布局完成后的位置监听

    private TextView titleView;
    private View bottomLine;
    private boolean shortLine;
    /**
     * Stays 0 when the shortLine constructor is used, while the type constructor leaves shortLine
     * false, so each holder follows exactly one branch of update.
     */
    private int layoutType = 0;

    public SearchTabViewHolder(ViewGroup parent, int layoutId, boolean shortLine) {
        super(parent, layoutId);
        this.titleView = itemView.findViewById(R.id.search_tab_title);
        this.bottomLine = itemView.findViewById(R.id.bottom_line);
        this.shortLine = shortLine;
    }

    public SearchTabViewHolder(ViewGroup parent, int layoutId, int type) {
        super(parent, layoutId);
        this.titleView = itemView.findViewById(R.id.search_tab_title);
        this.bottomLine = itemView.findViewById(R.id.bottom_line);
        layoutType = type;
    }


    public void setTabClickListener(TabPositionListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    @Override
    public <T> void update(T t) {
        if (t != null) {
            // Any non-null argument is cast, so a value that is not a BaseTabBean throws
            // ClassCastException.
            BaseTabBean tabBean = (BaseTabBean) t;
            titleView.setTextColor(ViewUtils.parseColor(tabBean.isSelected() ? "#427AFF" : "#0a0a17"));
            titleView.setText(tabBean.getTabTitle());
            // Bold text only for the selected tab in short-line mode.
            titleView.getPaint().setFakeBoldText(tabBean.isSelected() && shortLine);
            int textWidth = (int) ViewUtils.measureTextWidth(titleView, tabBean.getTabTitle());
            // Short-line mode shows the holder's own line on the selected tab and notifies the
            // listener. Layout type 2 shows the line but never notifies. Every other case hides
            // the line and notifies, leaving the owner to draw the indicator.
            if (shortLine) {
                bottomLine.setVisibility(tabBean.isSelected() ? View.VISIBLE : View.GONE);
                if (tabBean.isSelected() && tabClickListener != null) {
                    tabClickListener.onTabLaidOut(titleView, textWidth);
                }
            } else {
                if (layoutType == 2) {
                    bottomLine.setVisibility(tabBean.isSelected() ? View.VISIBLE : View.GONE);
                } else {
                    bottomLine.setVisibility(View.GONE);
                    if (tabBean.isSelected() && tabClickListener != null) {
                        tabClickListener.onTabLaidOut(titleView, textWidth);
                    }
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (clickListener != null) {
            // The tag must already hold the position; TabLayout's adapter sets it on every bind.
            clickListener.onItemClick(v, ViewUtils.parseIntOrZero(itemView.getTag().toString()));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives the selected tab's title view and the pixel width of its text.
     */
    public interface TabPositionListener {
        void onTabLaidOut(View tabView, int tabWidth);
    }
}
