// Stand-in for com.bigkoo.pickerview.view.TimeSelectView (an Android-PickerView time picker view),
// which is not served on Maven Central (com.contrarywind:Android-PickerView is not there). It keeps
// the selected date and tells the listener when setDate or selectDate changes it; it draws no wheels.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.Date;

public class TimeSelectView extends FrameLayout {
    /** Told the newly selected date. */
    public interface OnTimeSelectChangeListener {
        void onTimeSelectChanged(Date date);
    }

    private OnTimeSelectChangeListener listener;
    private Calendar date = Calendar.getInstance();

    public TimeSelectView(Context context) {
        super(context);
    }

    public TimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        this.listener = listener;
    }

    /** Shows this date; the listener is not called. */
    public void setDate(Calendar calendar) {
        if (calendar != null) date = (Calendar) calendar.clone();
    }

    /** Selects a date as a user would; the listener is told. */
    public void selectDate(Calendar calendar) {
        setDate(calendar);
        if (listener != null) listener.onTimeSelectChanged(calendar == null ? null : calendar.getTime());
    }

    public Date getDate() {
        return date.getTime();
    }
}
