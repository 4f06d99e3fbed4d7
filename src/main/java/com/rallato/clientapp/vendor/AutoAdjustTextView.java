/*
 * Scales a TextView's font down so its text fits the width recorded in onMeasure. Every size
 * change or text change recomputes the size starting from the size captured at construction, so
 * shrinking never compounds. With isAuto set, text wider than maxLines full lines is scaled
 * proportionally. Otherwise the size is picked by character count and by whether the text fits.
 */
package com.rallato.clientapp.vendor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.rallato.clientapp.commonres.R;

/**
 * 根据可用宽度自动调整字号的TextView
 */
public class AutoAdjustTextView extends AppCompatTextView {

    /**
     * Set from the isAuto attribute; it chooses between the proportional branch and the
     * character-count branch of adjustTextSize.
     */
    private boolean autoAdjust = false;
    private float fontHeight;
    /**
     * Text size in px at construction; every adjustment scales from this baseline.
     */
    private float originalTextSize;
    private int adjustedTextSize;
    private int maxWidth;
    private Paint paint;
    private float longTextSize;

    private void readAttributes(Context context, @Nullable AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.AutoAdjustTextView, 0, 0);
        try {
            autoAdjust = ta.getBoolean(R.styleable.AutoAdjustTextView_isAuto, false);
        } finally {
            ta.recycle();
        }
    }

    public AutoAdjustTextView(Context context) {
        this(context, null);
    }

    public AutoAdjustTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public AutoAdjustTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        paint = getPaint();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        fontHeight = fontMetrics.bottom - fontMetrics.top;
        originalTextSize = getTextSize();
        adjustedTextSize = (int) getTextSize();
    }

    /**
     * 自动判断大小
     *
     * @param input
     */
    private void adjustTextSize(String input) {
        // maxWidth stays 0 until the first measure, so text changes made during construction
        // return here before any width is known.
        if (input == null || maxWidth <= 0) {
            // 没必要
            return;
        }

        // The size is reset first because paint is the view's own paint. measureText below must
        // measure at the baseline size, not at an earlier shrunk one.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);

        if (autoAdjust) {
            int maxLines = getMaxLines();
            float textWidth = paint.measureText(input);
            // getMaxLines() is not positive when no line limit is set, and then the original size
            // is kept. Example: maxWidth 200, maxLines 2, measured width 500 at size 30 gives
            // 200*2*30/500 = 24 px.
            if (maxLines > 0 && textWidth > (float) maxWidth * maxLines) {
                adjustedTextSize = (int) (maxWidth * maxLines * originalTextSize / textWidth);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
                return;
            }
            getTextSize();
            setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedTextSize);
            getTextSize();

        } else {
            if (longTextSize == 0) {
                // Computed only on first use: the size at which a fixed reference string exactly
                // fills maxWidth. Later width changes do not recompute it.
                longTextSize = maxWidth * originalTextSize / paint.measureText("文字行数数...");
            }
            // Text of more than five characters always uses longTextSize. Five or fewer is shrunk
            // just enough to fit if too wide, or else sized by getSizeForLength.
            if (input.length() > 5) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, longTextSize);
            } else {
                float textWidth = paint.measureText(input);
                if (textWidth > maxWidth) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, maxWidth * originalTextSize / textWidth);
                } else {
                    float textSize = getSizeForLength(input);
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }

        }
    }

    // 根据文字个数设置大小
    private float getSizeForLength(String input) {
        // Only reached for text of at most five characters that already fits, so the default case
        // covers length 5.
        int length = input.length();
        switch (length) {
            case 0:
            case 1:
            case 2:
                return originalTextSize;
            case 3:
                return getResources().getDimensionPixelSize(R.dimen.common_26);
            case 4:
                return getResources().getDimensionPixelSize(R.dimen.common_24);
            default:
                return getResources().getDimensionPixelSize(R.dimen.common_20);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width available to the text excludes horizontal padding. onSizeChanged, which
        // follows measuring, relies on this value.
        maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTextSize(getText().toString());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize(getText().toString());
    }


}
