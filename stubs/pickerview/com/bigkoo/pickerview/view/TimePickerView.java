// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView, not served): shows
// the selected date (now, kept inside the range) with the fields the type asks for, and the confirm
// button ("确定") tells the listener that date and closes the picker. Only a dialog-mode picker
// has a dialog, as in the library.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerView {
    private static final String[] FIELDS = {"yyyy", "-MM", "-dd", " HH", ":mm", ":ss"};
    private final Dialog dialog;
    private final Dialog window;

    public TimePickerView(Context context, OnTimeSelectListener listener, String title, boolean outSideCancelable,
                          boolean[] type, boolean isDialog, Calendar startDate, Calendar endDate) {
        Calendar date = Calendar.getInstance();
        if (startDate != null && date.before(startDate)) date = startDate;
        if (endDate != null && date.after(endDate)) date = endDate;
        final Calendar selected = date;
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < FIELDS.length; i++) if (type[i]) pattern.append(FIELDS[i]);
        window = new Dialog(context);
        window.setCanceledOnTouchOutside(outSideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setOnClickListener(v -> {
            listener.onTimeSelect(selected.getTime(), v);
            window.dismiss();
        });
        TextView shown = new TextView(context);
        shown.setText(new SimpleDateFormat(pattern.toString().trim().replaceAll("^[-: ]", ""), Locale.getDefault()).format(selected.getTime()));
        root.addView(titleView);
        root.addView(submit);
        root.addView(shown);
        window.setContentView(root);
        dialog = isDialog ? window : null;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        window.show();
    }
}
