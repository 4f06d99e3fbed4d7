/*
 * Binds one row per CurrentOneLevelDepartmentBean with a checkbox, a name and a next-level
 * control, and routes taps to two callbacks by the tapped view. onBindViewHolder stores the row's
 * position as the item view's tag. The holder reads it back on click and passes it to
 * SelectListener.onSelect for the checkbox or name, or to ItemChildClickListener.onChildClick for
 * the next-level control. The singleSelect flag picks the row layout and greys the name of a
 * selected department.
 */
package com.rallato.clientapp.org.department.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import app.util4.ConvertUtils;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.vendor.DrawableTextView;
import com.rallato.library.adapters.BaseRvAdapter;
import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean;
import com.rallato.library.holder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import listener.ItemChildClickListener;
import listener.SelectListener;

public class SelectDepartmentAdapter extends BaseRvAdapter {

    private SelectListener itemClickListener;
    private ItemChildClickListener itemChildClickListener;
    /**
     * Read when holders are created, so it should be set before the list is first laid out;
     * holders already built keep their layout.
     */
    private boolean singleSelect;

    public SelectDepartmentAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setItemClickListener(SelectListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemChildClickListener(ItemChildClickListener listener) {
        this.itemChildClickListener = listener;
    }

    public void setSingleSelect(boolean isSingle) {
        this.singleSelect = isSingle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag must be set before update runs, since both update and onClick read the position
        // from it.
        holder.itemView.setTag(position);
        ((BaseViewHolder) holder).update(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both layouts must contain every view id the holder looks up, or those lookups return
        // null.
        int res = singleSelect
            ? R.layout.item_onelevel_department_new_single_org
            : R.layout.item_onelevel_department_new_org;

        return new MultipleSelectViewHolder(parent, res);
    }

    public class MultipleSelectViewHolder extends BaseViewHolder {
        /**
         * These field initializers run after the superclass constructor returns, so itemView is
         * already set when they look up the row's views.
         */
        CheckBox checkBox = itemView.findViewById(R.id.item_cb);
        TextView departmentNameView = itemView.findViewById(R.id.department_name);
        DrawableTextView nextLevelView = itemView.findViewById(R.id.next_level);
        View lineView = itemView.findViewById(R.id.line);

        private MultipleSelectViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);

            checkBox.setOnClickListener(this);
            departmentNameView.setOnClickListener(this);
            nextLevelView.setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {

            int id = view.getId();
            if (id == R.id.item_cb || id == R.id.department_name) {
                // Both callbacks are called without a null check, so each must be set before a row
                // of its kind can be tapped.
                itemClickListener.onSelect(view, ConvertUtils.toInt(itemView.getTag().toString()));
            } else if (id == R.id.next_level) {
                itemChildClickListener.onChildClick(view, ConvertUtils.toInt(itemView.getTag().toString()));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public <T> void update(T bean) {

            ConvertUtils.toInt(itemView.getTag().toString());
            CurrentOneLevelDepartmentBean departmentBean = (CurrentOneLevelDepartmentBean) bean;
            String departmentName = departmentBean.getDepartmentName();
            boolean isSelect = departmentBean.isSelect();

            // A hasChildren value of 0 hides the next-level control; any other value shows it.
            if (departmentBean.getHasChildren() == 0) {
                nextLevelView.setVisibility(View.GONE);
            } else {
                nextLevelView.setVisibility(View.VISIBLE);
            }

            departmentNameView.setText(departmentName);
            checkBox.setChecked(isSelect);

            // 单选时当前已选部门文本改为灰色
            if (singleSelect && isSelect) {
                departmentNameView.setTextColor(context.getResources().getColor(R.color.common_999));
            } else {
                departmentNameView.setTextColor(context.getResources().getColor(R.color.common_222));
            }
        }
    }

}
