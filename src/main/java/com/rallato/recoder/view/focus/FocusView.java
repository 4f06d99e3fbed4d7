/*
 * Draws a focus square with a short tick on each side, positioned around a touch point. showFocus
 * makes it visible, plays a 300 ms scale from 1.5 to 1.0, and posts message 1000 to hide it after
 * 2700 ms. The hide message goes through a static Handler that holds the view only weakly. release
 * hides the view, drops pending messages and cancels the animation.
 */
package com.rallato.recoder.view.focus;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.rallato.recoder.R;

import app.util.DensityUtils;

import java.lang.ref.WeakReference;

public class FocusView extends View {

    private Paint strokePaint;

    // 对焦框的固定大小
    private int rectSize= 240;
    private int halfRectSize;
    /**
     * lineLength and margin start in dp and are turned into px once by readAttributes.
     */
    private int lineLength= 25;
    // 外边距
    private int margin= 30;
    private FocusHandler focusHandler;
    private AnimatorSet scaleAnimator;
    // 对焦框
    Rect focusRect = new Rect();
    // 屏幕宽高
    private int screenHeight =0;
    private int screenWidth = 0;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        initialize(context);
    }

    private void hide() {
        setVisibility(GONE);
    }


    /**
     * initPaint runs first and reads only the screen size; the sizes used in drawing come from
     * readAttributes.
     */
    private void initialize(Context context) {
        initPaint();
        readAttributes(context);
    }

    /**
     * 读取属性
     */
    private void readAttributes(Context context) {
        rectSize = (int) context.getResources().getDimension(R.dimen.alivc_record_focus_rect);

        // Halved with a shift; for example 240 becomes 120.
        halfRectSize = rectSize >> 1;
        lineLength = DensityUtils.dp2px(context, lineLength);
        margin = DensityUtils.dp2px(context, margin);
    }

    private void initPaint() {
        // 获取屏幕宽高
        screenHeight = DensityUtils.getScreenHeight(getContext());
        screenWidth = DensityUtils.getScreenWidth(getContext());

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.common_536DE0));
        strokePaint.setStrokeWidth(2.0f);

        setBackgroundColor(Color.TRANSPARENT);
    }



    /**
     * 执行动画效果
     */
    private void startScaleAnimation() {
        // Both axes shrink from 1.5x to 1.0x over 300 ms; each call builds a new AnimatorSet.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.5f, 1.0f).setDuration(300);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.5f, 1.0f).setDuration(300);

        scaleAnimator = new AnimatorSet();
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.playTogether(scaleXAnimator, scaleYAnimator);
        scaleAnimator.start();
    }

    public void release() {
        setVisibility(GONE);
        if (focusHandler != null) {
            if (focusHandler.viewRef != null) {
                focusHandler.viewRef.clear();
            }
            // Removes the pending hide so it cannot fire after release.
            focusHandler.removeMessages(1000);
            focusHandler = null;
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator.removeAllListeners();
            scaleAnimator = null;
        }
    }

    public void setFocusPosition(float x, float y) {
        // 不能超出屏幕
        float xx = x - halfRectSize;
        if (xx < 0) {
            xx = x - margin;
        } else if ((x + rectSize + margin * 2) > screenWidth) {
            // Example: with screenWidth 1080, rectSize 240 and margin 30, x = 1000 gives 1300 >
            // 1080, so xx = 1080 - 240 - 60 = 780, and the 300 px wide view ends at the screen
            // edge.
            xx = screenWidth - rectSize - margin * 2;
        }

        setX(xx);

        float yy = y - halfRectSize;
        if (yy < 0) {
            yy = y - margin;

        }  else if ((y + rectSize + margin * 2) > screenHeight) {
            yy = screenHeight - rectSize - margin * 2;
        }

        setY(yy);
    }


    /**
     * 显示对焦视图（显示后2.7秒自动隐藏）
     */
    public void showFocus() {
        if (focusHandler == null) {
            focusHandler = new FocusHandler(this);
        }

        // If already visible, the pending hide is removed, so the 2.7 s timer restarts from this
        // call.
        if (getVisibility() == View.VISIBLE) {
            focusHandler.removeMessages(1000);
        } else {
            setVisibility(View.VISIBLE);
        }

        startScaleAnimation();
        // 2.7秒后把对焦视图消失
        focusHandler.sendMessageDelayed(focusHandler.obtainMessage(1000), 2700);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // focusRect is inset by margin + 2 on each side; onSizeChanged sets it.
        canvas.drawRect(focusRect, strokePaint);

        canvas.save();
        // Rotations accumulate about the square's center, to 0, 90, 270 and 540 (180) degrees, so
        // one tick lands on each of the four sides.
        for (int rotate = 0; rotate < 4; rotate += 1) {
            // 顺时针旋转
            canvas.rotate(90 * rotate, halfRectSize + margin + 2, halfRectSize + margin + 2);
            // Each tick runs from the top edge of the square outward by lineLength, at the edge's
            // horizontal midpoint.
            canvas.drawLine(halfRectSize + margin + 2, margin + 2, halfRectSize + margin + 2, margin - lineLength, strokePaint);

        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints: always rectSize plus two margins, for example 240 + 60
        // = 300 px square.
        setMeasuredDimension(rectSize + margin * 2, rectSize + margin * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        focusRect.set(margin + 2, margin + 2, margin + rectSize + 2, margin + rectSize + 2);
    }


    /**
     * Static, holding only a weak reference, so a pending delayed message does not keep the view
     * alive.
     */
    static class FocusHandler extends Handler {
        WeakReference<FocusView> viewRef;

        FocusHandler(FocusView focusView) {
            this.viewRef = new WeakReference<>(focusView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                // Message 1000 is the delayed hide posted by showFocus.
                viewRef.get().hide();
            }
        }
    }

}
