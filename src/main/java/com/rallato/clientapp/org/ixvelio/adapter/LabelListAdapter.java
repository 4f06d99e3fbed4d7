/*
 * Lists parent label groups. Each row shows the parent name, a coloured dot that cycles through
 * five colours, and a grid of its child labels. The activity supplies the comma-separated selected
 * keys, which each row applies to its beans before building a LabelAdapter for the grid. A grid
 * tap first calls selectItem on that row's LabelAdapter. It then reports the row and label index
 * to the OnLabelClickListener, which the activity uses to update its selection.
 */
package com.rallato.clientapp.org.ixvelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.ixvelio.NoScrollGridView;
import com.rallato.clientapp.org.ixvelio.bean.LabelVoListBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;
import java.util.List;

import app.util4.StringHelper;
import app.util4.ConvertUtils;

import app.label3.ListLayoutUtil;

import app.label.LabelAdapter;

import callback.OnLabelClickListener;

import app.label2.ParentLabelVo;

public class LabelListAdapter extends RecyclerView.Adapter {
    public Context context;
    private String selectedKeys;
    /**
     * The constructor stores the caller's list itself, so parents the caller adds appear here.
     * Every item is cast to ParentLabelVo in bind.
     */
    protected List<Object> items;
    private OnLabelClickListener itemClickListener;

    public void setItemClickListener(OnLabelClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public LabelListAdapter(Context context, List list) {
        this.context = context;
        this.items = list;
    }


    @Override
    public int getItemCount() {
        // StringHelper.isListEmpty decides when there are no rows at all.
        if (StringHelper.isListEmpty(items)) {
            return 0;
        } else {
            return items.size();
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position goes in the tag before bind, which parses it back to pick the dot colour
        // and to report grid taps.
        holder.itemView.setTag(position);
        // The keys are pushed into the holder on every bind, because holders are reused across
        // rows.
        LabelViewHoler.bindSelectedKeys(((LabelViewHoler) holder), selectedKeys);
        ((LabelViewHoler) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder keeps the click listener given at creation, so the adapter's listener must be
        // set before the RecyclerView creates holders.
        return new LabelViewHoler(context, LayoutInflater.from(context).inflate(R.layout.item_select_label_list, parent, false), itemClickListener);
    }

    public void setSelectedKeys(String selectedKeys) {
        this.selectedKeys = selectedKeys;
    }

    public static class LabelViewHoler extends RecyclerView.ViewHolder {
        public Context context;

        RelativeLayout typeLayout;
        TextView ovalView;
        TextView labelTypeView;
        NoScrollGridView tagGridView;
        private OnLabelClickListener listener;
        private String selectedKeys;


        private LabelViewHoler(Context context, View itemView, OnLabelClickListener onLabelClickListener) {
            super(itemView);
            this.context = context;
            this.listener = onLabelClickListener;
            typeLayout = itemView.findViewById(R.id.type);
            labelTypeView = itemView.findViewById(R.id.label_type);
            ovalView = itemView.findViewById(R.id.tv_oval);
            tagGridView = itemView.findViewById(R.id.flow_tag);
        }

        /**
         * Static helper that lets the adapter set the holder's private key string.
         */
        static void bindSelectedKeys(LabelViewHoler holer, String selectedKeys) {
            holer.setSelectedKeys(selectedKeys);
        }

        private void setSelectedKeys(String selectedKeys) {
            this.selectedKeys = selectedKeys;
        }

        @SuppressLint("SetTextI18n")
        void bind(final Object item) {
            int position = ConvertUtils.toInt(itemView.getTag().toString());
            ParentLabelVo parentLabelVo = (ParentLabelVo) item;
            String parentName = parentLabelVo.getParentName();
            labelTypeView.setText(parentName);
            // Cycles the dot colour every five rows: row 0 gives 1, row 3 gives 4, row 4 gives 0.
            // A result of 0 is treated as 5, so every fifth row gets the fifth colour.
            int p = (position + 1) % 5;
            // applyLabelStyle receives the raw value, so on every fifth row it sees 0 rather than
            // the 5 used by the switch.
            ListLayoutUtil.applyLabelStyle(ovalView, p);
            switch (p == 0 ? 5 : p) {
                case 1:
                    ovalView.setBackgroundResource(R.drawable.shape_ee6464_oval);
                    break;
                case 2:
                    ovalView.setBackgroundResource(R.drawable.shape_fcbd00_oval);
                    break;
                case 3:
                    ovalView.setBackgroundResource(R.drawable.shape_33bf88_oval);
                    break;
                case 4:
                    ovalView.setBackgroundResource(R.drawable.shape_3aafeb_oval);
                    break;
                case 5:
                    ovalView.setBackgroundResource(R.drawable.shape_2cd1cc_oval);
                    break;
                default:
                    ovalView.setBackgroundResource(R.drawable.shape_ee6464_oval);
                    break;
            }
            List<LabelVoListBean> labelVoListBeanList = parentLabelVo.getLabelVoList();
            // Marks labels whose keyCode is one of the comma-separated keys. This writes into the
            // shared beans, so the marks stay set on later binds.
            if (!StringHelper.isBlank(selectedKeys)) {
                if (labelVoListBeanList != null) {
                    int size = labelVoListBeanList.size();
                    for (int i = 0; i < size; i++) {
                        if (Arrays.asList(selectedKeys.split(",")).contains(labelVoListBeanList.get(i).keyCode)) {
                            labelVoListBeanList.get(i).setSelect(true);
                        }
                    }
                }
            }

            // A new LabelAdapter is created on every bind, given this row's bean list and its
            // position.
            LabelAdapter labelAdapter = new LabelAdapter(context, labelVoListBeanList, position);
            tagGridView.setAdapter(labelAdapter);
            labelAdapter.notifyDataSetChanged();
            // Setting the grid listener on each bind replaces any listener left from an earlier
            // row that used this holder.
            tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                    // selectItem runs first. The callback then gets the row position captured at
                    // bind time and the tapped label index i, which the activity uses to look up
                    // the bean.
                    labelAdapter.selectItem(i);
                    listener.onLabelClick(view, position, i);
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                }
            });
        }
    }


}
