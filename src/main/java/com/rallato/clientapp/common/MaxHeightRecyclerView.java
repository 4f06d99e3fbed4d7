/*
 * A RecyclerView whose height is capped by the max_height attribute. It measures normally first,
 * then overrides only the measured height when that exceeds the cap, leaving the measured width as
 * it was.
 */
package com.rallato.clientapp.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * -1 means no cap, which is kept when the attribute is absent or the view is built in code.
     */
    private int maxHeight = -1;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
            maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightView_max_height, -1);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // Example with maxHeight 400: content measuring 900 is cut to 400, while content measuring
        // 250 keeps 250.
        if (maxHeight != -1 && height > maxHeight) {
            height = maxHeight;
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }
}
