/*
 * A frame layout that inflates the countdown layout into itself, starts hidden, and keeps a
 * reference to the text view that shows the count.
 */
package com.rallato.recoder.view.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rallato.recoder.R;

public class AlivcCountDownView extends FrameLayout{

    private View contentView;
    private TextView countText;

    public AlivcCountDownView(Context context) {
        this(context, null);
    }

    public AlivcCountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlivcCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById below can find them.
        contentView = LayoutInflater.from(context).inflate(R.layout.alivc_recorder_view_count_down, this, true);
        // Starts GONE; a caller has to make it visible.
        setVisibility(View.GONE);

        countText = (TextView) findViewById(R.id.tv_count);
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
    }

    public interface OnCountDownFinishListener {
    }
}
