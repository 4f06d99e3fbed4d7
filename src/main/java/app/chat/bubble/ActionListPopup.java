/*
 * Shows a dropdown list of action titles below an anchor view and reports which one was tapped.
 * Actions are appended with addAction, which only marks the shared items list dirty. showAt then
 * builds a fresh adapter over that list if needed, and drops the popup under the anchor. A tap
 * dismisses the popup, hands the chosen bean and its index to the listener, and records the click
 * through the Sensors Data tracking helper.
 */
package app.chat.bubble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallato.clientapp.im.R;
import com.rallato.clientapp.im.conversation.bean.CvsActionBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

/**
 * 操作列表弹窗
 */
public class ActionListPopup extends PopupWindow {

    private Context context;
    private ListView listView;
    private int screenHeight;
    private OnActionClickListener listener;
    private List<CvsActionBean> items = new ArrayList<>();
    private boolean dirty;// 是否准备重新绑定adapter

    @SuppressLint("NewApi")
    public ActionListPopup(Context context, int width, int height) {
        this.context = context;
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.screenHeight = DensityUtils.INSTANCE.getScreenHeight(context);
        this.setWidth(width);
        this.setHeight(height);
        // A non-null background, together with the focus and outside-touch flags above, lets
        // outside touches and the back key dismiss a PopupWindow on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.im_list_popup_layout, null));
        // Must run after setContentView, since it looks the list up inside the inflated content.
        initListView();
    }

    @SuppressLint("InvalidR2Usage")
    private void initListView() {
        listView = getContentView().findViewById(R.id.list);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    @SensorsDataInstrumented
    private void onItemClick(AdapterView parent, View view, int position, long id) {
        // Dismisses first, so the popup is already gone by the time the listener runs.
        dismiss();
        if (listener != null)
            listener.onActionClick(items.get(position), position);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void bindAdapter() {
        // Cleared here so showAt skips rebinding until another addAction marks the list as
        // changed.
        dirty = false;
        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @SuppressLint("NewApi")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row reads the live items list by position and shows only the bean's title.
                View view = LayoutInflater.from(context).inflate(R.layout.item_list_popup, null);
                CvsActionBean item = items.get(position);
                TextView tvAction = view.findViewById(R.id.tv_item);
                tvAction.setText(item.getTitle());
                return view;
            }
        });
    }

    public void addAction(CvsActionBean bean) {
        // Null beans are ignored and duplicates are kept. Rebinding waits for the next showAt, so
        // if nothing was ever added, showAt shows the list without any adapter.
        if (bean != null) {
            items.add(bean);
            dirty = true;
        }
    }

    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    private final int[] location = new int[2];
    private Rect popupRect = new Rect();
    private final int maxItems = 10;

    /**
     * 在某个控件下方显示
     */
    public void showAt(View anchor, int xOffsetInPixels, int yOffsetInPixels) {
        if (dirty) bindAdapter();
        showAsDropDown(anchor, xOffsetInPixels, yOffsetInPixels);
    }

    /**
     * 操作列表点击回调
     */
    public interface OnActionClickListener {
        void onActionClick(CvsActionBean bean, int position);
    }

}
