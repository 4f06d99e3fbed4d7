/*
 * Adds bottomOffset pixels to the bottom of the rectangle this edit text reports as focused and
 * asks to have shown on screen. This makes a scrolling parent reveal extra space below the cursor
 * line, for example when the keyboard opens.
 */
package com.rallato.clientapp.vendor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.rallato.clientapp.commonres.R;

/**
 * 使键盘弹出时最大化显示多行输入内容
 */
public class MaxFocuedEditText extends PasteEditText {

    private int bottomOffset;
    private boolean enableOffset;

    public MaxFocuedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs, 0);
    }

    public MaxFocuedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);

    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // With null attrs nothing is read, so enableOffset stays false and no offset is applied.
        if (attrs != null) {

            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxFocuedEditText);
                // The default of 20.0 is raw pixels, not dp.
                bottomOffset = (int) typedArray.getDimension(R.styleable.MaxFocuedEditText_max_bottom_offset, 20.0F);
                //默认启动可滚动到底部
                enableOffset = typedArray.getBoolean(R.styleable.MaxFocuedEditText_enable_offset, true);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
    }

    @Override
    public void getFocusedRect(Rect r) {

        super.getFocusedRect(r);
        if (enableOffset) {
            // Changes the caller's Rect in place.
            r.bottom += bottomOffset;
        }
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle) {
        // View's one-argument version forwards to the two-argument override below, where the
        // offset is added once.
        return super.requestRectangleOnScreen(rectangle);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {

        if (enableOffset) {
            rectangle.bottom += bottomOffset;
        }
        return super.requestRectangleOnScreen(rectangle, immediate);
    }

}
