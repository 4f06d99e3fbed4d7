/*
 * Extends TextView with sized left, top and right compound drawables, a click callback on the
 * right drawable and an optional clear mode. Sizes come from XML attributes and are applied by the
 * setCompoundDrawablesWithIntrinsicBounds override, which every setter here goes through. In clear
 * mode, setText switches the right slot between the clear icon (text present) and rightDrawable
 * (text empty). onTouchEvent hit-tests the right slot when the finger lifts. Tapping the clear
 * icon empties the text and fires the clear listener; tapping any other right icon fires the right
 * listener.
 */
package com.rallato.clientapp.vendor;

import android.content.Context;
import com.rallato.clientapp.commonres.R;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 支持可以设置上左右drawable宽高和点击事件的TextView
 *
 */
public class DrawableTextView extends AppCompatTextView {

    /**
     * The non-clear right icon. Clear mode puts it back when the text becomes empty, so if it is
     * null nothing shows then.
     */
    private Drawable rightDrawable;
    private Drawable clearDrawable;
    private float leftDrawableHeight;
    private float leftDrawableWidth;
    private float rightDrawableHeight;
    private float rightDrawableWidth;
    private float clearDrawableWidth;
    private float clearDrawableHeight;
    private View.OnClickListener rightClickListener;
    private View.OnClickListener clearClickListener;

    //默认右侧drawable相对显示padding
    private int drawablePadding;
    //清空模式右侧drawable相对显示padding
    private int clearDrawablePadding;

    /**
     * System touch slop in px; it widens the right icon's hit area on every side.
     */
    private int touchSlop;
    /**
     * Enabled by the isRightClearModel attribute and turned off only by resetRightDrawable.
     */
    private boolean clearModel;
    private Resources resources;
    public DrawableTextView(Context context) {
        super(context);
        // Must be set before initAttrs, which reads the default sizes through it.
        resources = context.getResources();
        initAttrs(context, null, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        initAttrs(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resources = context.getResources();
        initAttrs(context, attrs, defStyleAttr);
    }


    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);

        //左Drawable
        Drawable leftDrawable = typedArray.getDrawable(R.styleable.DrawableTextView_android_drawableLeft);
        //左Drawable宽
        leftDrawableWidth = typedArray.getDimension(R.styleable.DrawableTextView_leftdrawableWidth, resources.getDimensionPixelSize(R.dimen.dimen_size_48));
        //左Drawable高
        leftDrawableHeight = typedArray.getDimension(R.styleable.DrawableTextView_leftdrawableHeight, resources.getDimensionPixelSize(R.dimen.dimen_size_48));
        //右Drawable
        rightDrawable = typedArray.getDrawable(R.styleable.DrawableTextView_android_drawableRight);
        //右Drawable宽
        rightDrawableWidth = typedArray.getDimension(R.styleable.DrawableTextView_rightdrawableWidth, resources.getDimensionPixelSize(R.dimen.dimen_size_14));
        //右Drawable高
        rightDrawableHeight = typedArray.getDimension(R.styleable.DrawableTextView_rightrawableHeight, resources.getDimensionPixelSize(R.dimen.dimen_size_24));
        //topDrawable
        Drawable topDrawable = typedArray.getDrawable(R.styleable.DrawableTextView_android_drawableTop);
        //右侧drawable相对显示padding
        drawablePadding = getCompoundDrawablePadding();
        //清除模式的drawable
        clearDrawable = typedArray.getDrawable(R.styleable.DrawableTextView_rightClearDrawable);
        //是否开启清除drawable
        clearModel = typedArray.getBoolean(R.styleable.DrawableTextView_isRightClearModel, false);
        //清除drawable宽高和padding
        if (clearModel) {
            // Uses the same width and height attributes as the normal right icon, so a value set
            // in XML applies to both. Only the defaults differ: 32 here versus 14 and 24.
            clearDrawableWidth = typedArray.getDimension(R.styleable.DrawableTextView_rightdrawableWidth, resources.getDimensionPixelSize(R.dimen.dimen_size_32));
            clearDrawableHeight = typedArray.getDimension(R.styleable.DrawableTextView_rightrawableHeight, resources.getDimensionPixelSize(R.dimen.dimen_size_32));
            clearDrawablePadding = (int) typedArray.getDimension(R.styleable.DrawableTextView_rightCreadrawablePadding, resources.getDimensionPixelSize(R.dimen.dimen_size_10));

            if (clearDrawable == null) {
                // Falls back to a bundled icon, so clear mode always has a clear icon to show.
                clearDrawable = getContext().getResources().getDrawable(R.mipmap.drawable_icon_text_clear);
            }
        }

        // Recycled only after every needed value has been copied into fields or locals.
        typedArray.recycle();

        //设置Drawable属性和padding
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, null);

        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    /**
     * 清除一次右侧drawable
     */
    public void clearRightDrawable() {
        // Clearing the field too stops clear mode's empty-text state from bringing the old icon
        // back.
        rightDrawable = null;
        // Keeps the left and top drawables and removes only the right one.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, null);
    }

    /**
     * 重置右drawable
     */
    public void resetRightDrawable() {
        // Turns clear mode off so later setText calls no longer switch the right slot, then
        // removes the right icon.
        clearModel = false;
        rightDrawable = null;
        clearRightDrawable();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only finger-up is checked, so a press that ends on the icon counts. Except in the clear
        // case, the event still reaches super.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                //抬起位置X坐标
                int eventX = (int) event.getX();
                //抬起位置Y坐标
                int eventY = (int) event.getY();
                //右上角Drawable高度
                int drawableHeight = getCompoundDrawables()[2].getBounds().height();
                //右侧顶部坐标
                int topOfDrawable = (getHeight() - drawableHeight) / 2;
                //是否在Drawable横向计算范围内
                boolean inXDrawableRange = eventX > (getWidth() - getTotalPaddingRight() - touchSlop) && (eventX < (getWidth() + touchSlop));
                //是否在Y轴方向可点击范围内
                boolean inYDrawableRange = eventY > (topOfDrawable - touchSlop)
                        && (eventY < (topOfDrawable + drawableHeight + touchSlop));
                // The icon is assumed to be vertically centred. Example: view height 100, icon
                // height 24, slop 8 gives a top of 38, so Y must lie in (30, 70). X must lie past
                // width - totalPaddingRight - 8.
                if (inXDrawableRange && inYDrawableRange) {

                    //清除模式，同时点击位置和图标一至
                    if (clearModel && getCompoundDrawables()[2] == clearDrawable) {
                        // Emptying the text also runs setText's clear-mode switch, which puts
                        // rightDrawable back in place of the clear icon.
                        setText("");
                        if (clearClickListener != null) {
                            clearClickListener.onClick(this);
                        }
                        // Returns without calling super, so the view's normal click does not fire
                        // for a clear tap.
                        return true;
                    }


                    // The event is not consumed here. After this callback it also goes to super,
                    // so a normal click listener fires as well.
                    if (rightClickListener != null) {
                        rightClickListener.onClick(this);
                    }

                }

            }

        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        // A width or height of 0 or less falls back to the drawable's intrinsic width and minimum
        // height. Bounds always start at 0,0.
        if (left != null) {
            left.setBounds(0, 0,
                    (int) leftDrawableWidth <= 0 ? left.getIntrinsicWidth() : (int) leftDrawableWidth,
                    (int) leftDrawableHeight <= 0 ? left.getMinimumHeight() : (int) leftDrawableHeight);
        }

        if (right != null) {
            //如果开启了清除模式
            if (clearModel && right == clearDrawable) {
                // Compound padding is a single value shared by all drawables, so choosing it per
                // right icon also changes the spacing of the left and top ones.
                setCompoundDrawablePadding(clearDrawablePadding);
                right.setBounds(0, 0,
                        (int) clearDrawableWidth <= 0 ? right.getIntrinsicWidth() : (int) clearDrawableWidth,
                        (int) clearDrawableHeight <= 0 ? right.getMinimumHeight() : (int) clearDrawableHeight);

            } else {
                setCompoundDrawablePadding(drawablePadding);
                right.setBounds(0, 0,
                        (int) rightDrawableWidth <= 0 ? right.getIntrinsicWidth() : (int) rightDrawableWidth,
                        (int) rightDrawableHeight <= 0 ? right.getMinimumHeight() : (int) rightDrawableHeight);
            }


        }

        // The top drawable reuses the left drawable's width and height.
        if (top != null) {
            top.setBounds(0, 0,
                    (int) leftDrawableWidth <= 0 ? top.getIntrinsicWidth() : (int) leftDrawableWidth,
                    (int) leftDrawableHeight <= 0 ? top.getMinimumHeight() : (int) leftDrawableHeight);
        }

        // setCompoundDrawables keeps the bounds set above. Calling super's intrinsic-bounds
        // version would reset them to intrinsic size.
        setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Drawable清除事件逻辑
     */
    public void setDrawableRightClearlistener(View.OnClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

    public void setDrawableRightLisenter(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }


    public void setLeftDrawable(int res) {
        Resources resources = getContext().getResources();
        Drawable drawable = resources.getDrawable(res);
        if (drawable != null) {
            setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.dimen_size_12));
            // Passes null for the other slots, so any top and right drawables are removed.
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }


    public void setRightDrawable(int res) {
        Resources resources = getContext().getResources();
        Drawable drawable = resources.getDrawable(res);
        if (drawable != null) {
            rightDrawable = drawable;
            if (clearModel) {
                // Stored because the override applies drawablePadding to a non-clear right icon.
                // This keeps the spacing when clear mode switches this icon back in.
                drawablePadding = resources.getDimensionPixelSize(R.dimen.dimen_size_12);
            }
            setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.dimen_size_12));
            // Passes null for left and top, so those drawables are removed.
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {

        // super runs first, so the text is in place before the icon is chosen. During super's
        // constructor clearModel is still false, so this block is skipped.
        super.setText(text, type);

        if (clearModel) {
            //清除图标
            if (clearDrawable != null) {
                int length = text == null ? 0 : text.length();
                // Left and top drawables are carried over from what is currently shown.
                Drawable[] drawables = getCompoundDrawables();
                //内容为空时
                if (length == 0) {
                    //支持右侧灭有Drawable的情况
                    setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], rightDrawable, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], clearDrawable, null);
                }
            }
        }
    }

    public void setTopDrawable(int res) {
        Drawable drawable = getContext().getResources().getDrawable(res);
        if (drawable != null) {
            // Passes null for left and right, so only the top drawable remains.
            setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }
}
