/*
 * A LinearLayout whose height can be capped by the max_height attribute. Each measure pass shrinks
 * the size carried in the height MeasureSpec to that cap and keeps the spec's mode. LinearLayout
 * then measures its children against the reduced spec.
 */
package com.rallato.clientapp.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxHeightLinerlayou extends LinearLayout {

    /**
     * -1 means no cap; it stays -1 when the view is built from code or when the attribute is
     * absent.
     */
    private int maxHeight = -1;

    public MaxHeightLinerlayou(Context context) {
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
        int heightSize;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //MeasureSpec.EXACTLY是精确模式，当控件的layout_width或layout_height指定为具体数值时生效，或者为match_parent时
        if (heightMode == MeasureSpec.EXACTLY) {
            // Example with maxHeight 300: an EXACTLY 500 spec becomes EXACTLY 300, so the layout
            // is exactly 300 tall even though the parent offered more.
            heightSize = maxHeight >= 0 && heightSize > maxHeight ? maxHeight : heightSize;
        }
        //父布局不限制高度时
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = maxHeight >= 0 && heightSize > maxHeight ? maxHeight : heightSize;
        }
        //高度有上限时，如wrap_content
        if (heightMode == MeasureSpec.AT_MOST) {
            // With wrap_content and a 500 limit, the spec becomes AT_MOST 300, so the children are
            // measured against 300 and the layout never grows past it.
            heightSize = maxHeight >= 0 && heightSize > maxHeight ? maxHeight : heightSize;
        }
        //最后再根据我们改造过的MeasureSpec生成新的heightMeasureSpec
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));

    }

    public MaxHeightLinerlayou(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightLinerlayou(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }
}
