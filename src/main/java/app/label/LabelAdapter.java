/*
 * Adapts a list of label beans to rows of a list widget, each row a single text view showing the
 * bean's key name. Selection lives on the beans themselves. selectItem flips one bean, clears the
 * rest and then refreshes. getView picks a colour and background pair from styleForPosition, using
 * the constructor's selectedPosition for selected beans and -1 for all others.
 */
package app.label;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallato.clientapp.org.R;
import com.rallato.clientapp.org.ixvelio.bean.LabelVoListBean;

import java.util.List;

/**
 * 标签选择UI适配
 */
public class LabelAdapter extends BaseAdapter {
    private List<LabelVoListBean> labels;
    private Context context;
    /**
     * Fixed at construction, so getView styles every selected bean by this index rather than by
     * the bean's own row.
     */
    private int selectedPosition;

    public LabelAdapter(Context context, List<LabelVoListBean> labels, int selectedPosition) {
        this.context = context;
        this.labels = labels;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Packs a text colour into x and a drawable resource id into y, with the index shifted by one
     * and taken modulo 5. So 0 gives case 1 and 3 gives case 4, while 4 gives 0 and falls to the
     * grey default, as do -1 and other negative indexes.
     */
    private Point styleForPosition(int position) {
        Point point = new Point();
        switch ((position + 1) % 5) {
            case 1:
                point.x = Color.parseColor("#ee6464");
                point.y = R.drawable.shape_fff0f0_bg;
                break;
            case 2:
                point.x = Color.parseColor("#FCBD00");
                point.y = R.drawable.shape_fffaec_bg;
                break;
            case 3:
                point.x = Color.parseColor("#33BF88");
                point.y = R.drawable.shape_eefff8_bg;
                break;
            case 4:
                point.x = Color.parseColor("#3AAFEB");
                point.y = R.drawable.shape_e9f8ff_bg;
                break;
            case 5:
                point.x = Color.parseColor("#2CD1CC");
                point.y = R.drawable.shape_ecfffe_bg;
                break;
            default:
                point.x = Color.parseColor("#575757");
                point.y = R.drawable.shape_label_bg;
                break;
        }
        return point;
    }

    /**
     * 选中标签
     */
    public void selectItem(int position) {
        // Toggles the bean at position and unselects all others, so at most one stays selected,
        // and an out-of-range position just clears every bean. The toggled value is read before
        // that bean is written, so it flips exactly once.
        for (int i = 0; i < labels.size(); i++) {
            if (i == position) {
                labels.get(i).setSelect(!labels.get(position).isSelect);
            } else {
                labels.get(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (labels != null) {
            return labels.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (null == labels) {
            return null;
        }
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return labels == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its holder in its tag, so inflation and findViewById run only for
        // a new row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_label_view, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(labels.get(position).getKeyName());
        Point point = null;
        if (labels.get(position).isSelect) {
            point = styleForPosition(selectedPosition);
        } else {
            point = styleForPosition(-1);
        }
        holder.label.setTextColor(point.x);
        holder.label.setBackgroundResource(point.y);
        return convertView;
    }

    static class ViewHolder {
        TextView label;
    }
}
