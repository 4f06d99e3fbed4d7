/*
 * Draws a filled circle with a background track around it and, once progress is positive, a
 * clockwise arc from the top with an optional percentage label. Attributes are read once in the
 * constructor and turned into four paints. After that, setProgress is the only member that changes
 * what is drawn, and it schedules a redraw.
 */
package com.rallato.clientapp.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rallato.clientapp.common.R;

public class CircleProgressView extends View {

    /**
     * 画笔
     */
    private Paint circlePaint;
    private Paint ringBgPaint;
    private Paint ringPaint;
    private Paint textPaint;

    private float textWidth;
    private float textHeight;
    /**
     * 半径
     */
    private float radius;
    /**
     * 半径 + 线宽的一半
     */
    private float drawRadius;
    /**
     * 线宽
     */
    private float strokeWidth;
    /**
     * 圆形颜色
     */
    private int circleColor;
    /**
     * 圆环背景颜色
     */
    private int ringBgColor;
    /**
     * 圆环颜色
     */
    private int ringColor;
    /**
     * 当前进度
     */
    private int progress;
    /**
     * 总进度
     */
    private int maxProgress = 100;

    /**
     * 是否显示中间的进度
     */
    private boolean showProgressText;
    /**
     * 圆心横坐标
     */
    private int centerX;
    /**
     * 中心Y
     */
    private int centerY;
    /**
     * 圆环的矩形区域
     */
    private RectF bgRect = new RectF();
    private RectF progressRect = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        // initPaints must follow readAttributes, since it copies the colors, stroke width and
        // radius into the paints.
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Unset colors default to -1, which as an ARGB int is opaque white; radius and stroke
        // width default to 80 and 10 pixels.
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CompletedView, 0, 0);
        //获取自定义属性和默认值
        radius = array.getDimension(R.styleable.CompletedView_radius, 80);
        strokeWidth = array.getDimension(R.styleable.CompletedView_strokeWidth, 10);
        circleColor = array.getColor(R.styleable.CompletedView_circleColor, -1);
        ringColor = array.getColor(R.styleable.CompletedView_ringColor, -1);
        ringBgColor = array.getColor(R.styleable.CompletedView_ringBgColor, -1);
        showProgressText = array.getBoolean(R.styleable.CompletedView_isShowProgressText, true);
        array.recycle();
        // The stroke is centered on the arc path, so with radius 80 and stroke 10 the path sits at
        // 85 and the ring covers 80 to 90, starting right at the circle's edge.
        drawRadius = radius + strokeWidth / 2;
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        ringBgPaint = new Paint();
        ringBgPaint.setAntiAlias(true);
        ringBgPaint.setColor(ringBgColor);
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setStrokeWidth(strokeWidth);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ringColor);
        // Half the radius, so 40 pixels with the defaults; the label scales with the circle.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        //绘制圆
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        //绘制圆环背景
        bgRect.left = centerX - drawRadius;
        bgRect.top = centerY - drawRadius;
        // right and bottom reduce to centerX + drawRadius and centerY + drawRadius. For example, a
        // 200-pixel-wide view with drawRadius 85 gives left 15 and right 185.
        bgRect.right = centerX - drawRadius + drawRadius * 2;
        bgRect.bottom = centerY - drawRadius + drawRadius * 2;
        canvas.drawArc(bgRect, 0, 360, false, ringBgPaint);

        //绘制圆环，-90为正上方
        if (progress > 0) {
            progressRect.left = centerX - drawRadius;
            progressRect.top = centerY - drawRadius;
            progressRect.right = centerX - drawRadius + drawRadius * 2;
            progressRect.bottom = centerY - drawRadius + drawRadius * 2;
            // The float cast avoids integer division: progress 25 of 100 sweeps 25 / 100 * 360 =
            // 90 degrees clockwise from the top.
            canvas.drawArc(progressRect, -90, (float) progress / maxProgress * 360, false, ringPaint);
            //绘制进度文字
            String strProgress = progress + "%";
            textWidth = textPaint.measureText(strProgress, 0, strProgress.length());
            if (showProgressText) {
                // Placing the baseline a quarter of the text height below center roughly centers
                // the digits vertically.
                canvas.drawText(strProgress, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
            }
        }
    }

    /**
     * Values are not clamped: anything at or above maxProgress draws a full ring, while the label
     * still shows the raw number, such as 150%.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate queues the redraw on the UI thread, so this can be called from a
        // background thread.
        postInvalidate();
    }
}
