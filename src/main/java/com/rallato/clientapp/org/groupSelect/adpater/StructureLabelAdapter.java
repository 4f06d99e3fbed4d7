/*
 * Shows a breadcrumb path whose entries are either plain strings or a DepartmentBean's name. The
 * adapter stores each row's position in the item view's tag. The holder reads it back to decide
 * whether to prefix the separator and to report which crumb was tapped. The last crumb gets a
 * different colour from earlier ones, unless it is the only crumb.
 */
package com.rallato.clientapp.org.groupSelect.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.org.R;
import com.rallato.library.adapters.BaseRvAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.util4.StringHelper;
import app.util4.ConvertUtils;

import app.org.DepartmentBean;

import callback.ItemClickListener;

public class StructureLabelAdapter extends BaseRvAdapter {
    private ItemClickListener listener;

    public StructureLabelAdapter(Context context, List list) {
        super(context, list);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag must be set before bind, because bind and onClick both parse the position from
        // it.
        holder.itemView.setTag(position);
        if (items.size() == 1) {//只有一级目录  颜色变了
            (((ViewHolder) holder)).bind(items.get(position), R.color.common_3e59cc);
        } else if (position == items.size() - 1) {
            (((ViewHolder) holder)).bind(items.get(position), R.color.common_3f3f3f);
        } else if (position < items.size() - 1) {
            (((ViewHolder) holder)).bind(items.get(position), R.color.common_3e59cc);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_structure_label_layout, parent, false);
        return new ViewHolder(context, view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView labelView;
        private Context context;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;

            labelView = itemView.findViewById(R.id.structure_label_tv);
            // Only the label text view takes clicks, not the whole row.
            labelView.setOnClickListener(this);
        }

        /**
         * 显示文本信息
         */
        public void bind(final Object object, int textColor) {
            int position = ConvertUtils.toInt(itemView.getTag().toString());
            // Any item that is not a String is cast to DepartmentBean, so a row of another type
            // throws here.
            final String label = (object instanceof String) ? (String) object : ((DepartmentBean) object).departmentName;
            String labelResule;//需要进行拼接的
            // The first crumb is shown as is. Later crumbs get a " > " prefix, so a label Sales at
            // position 1 shows " > Sales".
            if (position == 0) {
                labelView.setText(label);
                labelView.setTextColor(context.getResources().getColor(textColor));
            } else {
                labelResule = " > " + label;
                labelView.setText(labelResule);
                labelView.setTextColor(context.getResources().getColor(textColor));
                // Passes the full text, the ">" separator and the row colour to
                // StringHelper.setHighlightText after the base colour is set.
                StringHelper.setHighlightText(labelView, labelResule, ">", textColor);
            }
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            // The tapped crumb's position comes from the tag set in onBindViewHolder. A listener
            // must be set before any click, because it is called without a null check.
            listener.onItemClick(view, ConvertUtils.toInt(itemView.getTag().toString()));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

}
