// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView, not served): a
// dialog with up to three columns of options (the second column lists the options of the first
// column's selected one, the third those of the first two); an option's text is its
// getPickerViewText() as the library shows it, else toString(). Tapping a row selects it, like
// turning that wheel (the columns right of it go back to their first option), and the confirm
// button ("确定") tells the listener the selected indices and closes the dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

import app.picker.PickerViewData;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final Dialog dialog;
    private final LinearLayout[] columns = new LinearLayout[3];
    private final int[] selected = new int[3];
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int option1) {
        this.context = context;
        this.listener = listener;
        this.selected[0] = option1;
        this.dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setOnClickListener(v -> {
            if (this.listener != null) this.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
            dialog.dismiss();
        });
        root.addView(submit);
        LinearLayout wheels = new LinearLayout(context);
        for (int c = 0; c < columns.length; c++) {
            columns[c] = new LinearLayout(context);
            columns[c].setOrientation(LinearLayout.VERTICAL);
            wheels.addView(columns[c]);
        }
        root.addView(wheels);
        dialog.setContentView(root);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        refresh();
    }

    private void refresh() {
        fill(0, options1Items);
        fill(1, options2Items == null ? null : options2Items.get(selected[0]));
        fill(2, options3Items == null ? null : options3Items.get(selected[0]).get(selected[1]));
    }

    private void fill(int column, List<T> items) {
        columns[column].removeAllViews();
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            TextView row = new TextView(context);
            row.setText(item instanceof PickerViewData ? ((PickerViewData) item).getPickerViewText() : String.valueOf(item));
            row.setTextColor(i == selected[column] ? Color.BLACK : Color.GRAY);
            final int index = i;
            row.setOnClickListener(v -> {
                selected[column] = index;
                for (int c = column + 1; c < selected.length; c++) selected[c] = 0;
                refresh();
            });
            columns[column].addView(row);
        }
    }

    public void show() {
        dialog.show();
    }
}
