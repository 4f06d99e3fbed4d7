/*
 * Renders a path of labels, one per item, where each item is either a String or a DepartmentBean
 * whose departmentName is shown. Items after the first are prefixed with " > ", and
 * onBindViewHolder picks each label's color from its place in the path. A tap on a label reports
 * its position to the ItemClickListener.
 */
package com.rallato.clientapp.org.department.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util4.ConvertUtils;
import app.util4.StringHelper;

import com.rallato.clientapp.org.R;
import com.rallato.library.adapters.BaseRvAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import callback.ItemClickListener;
import app.org.DepartmentBean;

/*结构标签适配器*/
public class StructureLabelAdapter extends BaseRvAdapter {

    private ItemClickListener itemClickListener;
    /**
     * Matters only when the path has a single item: true gives it the common_3e59cc color, false
     * common_3f3f3f.
     */
    private boolean highlightSingle;

    public StructureLabelAdapter(Context context, List items, boolean singleColor) {
        super(context, items);
        this.highlightSingle = singleColor;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // bind reads the position back from this tag, so it must be set first.
        holder.itemView.setTag(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        int colorRes;
        if (items.size() == 1) {
            colorRes = highlightSingle ? R.color.common_3e59cc : R.color.common_3f3f3f;
            viewHolder.bind(items.get(position), colorRes);
            return;
        }
        // In a longer path every label but the last uses common_3e59cc and the last uses
        // common_3f3f3f: for three items, positions 0 and 1 get the first color and position 2 the
        // second.
        if (position == items.size() - 1) {
            viewHolder.bind(items.get(position), R.color.common_3f3f3f);
        } else if (position < items.size() - 1) {
            viewHolder.bind(items.get(position), R.color.common_3e59cc);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_structure_label, parent, false);
        return new ViewHolder(context, view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        TextView textView;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            textView = (TextView) itemView.findViewById(R.id.item_tv);
            textView.setOnClickListener(this);
        }

        public void bind(Object object, int colorRes) {
            int position = ConvertUtils.toInt(itemView.getTag().toString());
            // Any item that is not a String is cast to DepartmentBean.
            String name = object instanceof String ? (String) object : ((DepartmentBean) object).departmentName;
            if (position == 0) {
                textView.setText(name);
                textView.setTextColor(context.getResources().getColor(colorRes));
            } else {
                textView.setText(" > " + name);
                textView.setTextColor(context.getResources().getColor(colorRes));
                // The ">" inside the prefixed text is passed to setHighlightText with the same
                // color resource.
                StringHelper.setHighlightText(textView, " > " + name, ">", colorRes);
            }

        }


        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The listener is called without a null check, so it must be set before a label can be
            // tapped.
            itemClickListener.onItemClick(v, ConvertUtils.toInt(itemView.getTag().toString()));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
