/*
 * Compound on/off view that stacks two images from widget_switch_button and keeps exactly one
 * visible. Construction reads the optional openImage, closeImage and status attributes. State
 * lives only in the two images' visibility, so isOpen reads it back while showOpen and showClosed
 * swap which image is shown.
 */
package com.rallato.clientapp.vendor.switchbuttom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.commonres.R;

/**
 * 开关组合按钮
 */
public class SwitchButton extends FrameLayout {

    private ImageView iv_open;
    private ImageView iv_close;

    public SwitchButton(@NonNull Context context) {
        this(context,null);
    }

    public SwitchButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        // A missing drawable leaves the layout's own image in place. Status defaults to 0, which
        // keeps the inflated layout's visibility; 1 starts the switch closed.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        Drawable openImage = typedArray.getDrawable(R.styleable.SwitchButton_openImage);
        Drawable closeImage = typedArray.getDrawable(R.styleable.SwitchButton_closeImage);
        int status = typedArray.getInt(R.styleable.SwitchButton_status, 0);
        typedArray.recycle();

        // Inflating with this as root attaches the layout directly, so both ImageViews can be
        // found right after.
        LayoutInflater.from(context).inflate(R.layout.widget_switch_button, this);

        iv_open = (ImageView) findViewById(R.id.iv_switch_open);
        iv_close = (ImageView) findViewById(R.id.iv_switch_close);

        if (openImage != null) {
            iv_open.setImageDrawable(openImage);
        }

        if (closeImage != null) {
            iv_close.setImageDrawable(closeImage);
        }

        if (status == 1) {
            showClosed();
        }

    }


    public void showClosed() {
        iv_open.setVisibility(INVISIBLE);
        iv_close.setVisibility(VISIBLE);
    }

    /**
     * The hidden image is INVISIBLE, not GONE, so it still holds its space; any open image that is
     * not VISIBLE counts as closed.
     */
    public boolean isOpen() {
        return iv_open.getVisibility() == VISIBLE;
    }

    public void showOpen() {
        iv_open.setVisibility(VISIBLE);
        iv_close.setVisibility(INVISIBLE);
    }
}
