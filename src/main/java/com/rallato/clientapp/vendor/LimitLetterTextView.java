/*
 * Draws short text itself, centred in the view, using its own Paint rather than TextView's layout,
 * unless fullTextMode is set. The string comes from setText or android:text and is kept in the
 * text field. Text shorter than limitLetters is drawn on one line at namalTextSize. Text of
 * exactly limitLetters characters is drawn on one line at multiLineTextSize. Longer text is cut
 * into chunks of newlinesLetters characters, one chunk per line, at multiLineTextSize.
 */
package com.rallato.clientapp.vendor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.rallato.clientapp.commonres.R;

/**
 * 简单的限制字数的TextView,自动调整字体大小
 */
public class LimitLetterTextView extends AppCompatTextView {

    private String tag = "LimitLetterTextView";
    /**
     * Separate from the TextView's own paint. Its size is set on each draw and its colour comes
     * from the current text colour.
     */
    private Paint paint;
    private String text;
    //最大可显示字符个数
    private int limitLetters;
    //换行字符个数
    private int newlinesLetters;
    //默认文字大小
    private float namalTextSize;
    //多行显示时文字大小
    private float multiLineTextSize;
    private int textColor;
    //是否全文显示
    private boolean fullTextMode = false;

    private Rect textBounds = new Rect();

    public LimitLetterTextView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public LimitLetterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
    }

    public LimitLetterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }


    private void initAttrs(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LimitLetterTextView);

        // Defaults are a limit of 3 and 2 characters per line. newlinesLetters must be positive,
        // since drawLimitedLines divides by it.
        limitLetters = typedArray.getInteger(R.styleable.LimitLetterTextView_limitLetters, 3);
        newlinesLetters = typedArray.getInteger(R.styleable.LimitLetterTextView_newlinesLetters, 2);
        namalTextSize = typedArray.getDimension(R.styleable.LimitLetterTextView_namal_textSize, getResources().getDimensionPixelSize(R.dimen.common_26));
        multiLineTextSize = typedArray.getDimension(R.styleable.LimitLetterTextView_mutil_line_textSize, getResources().getDimensionPixelSize(R.dimen.common_20));
        text = typedArray.getString(R.styleable.LimitLetterTextView_android_text);
        textColor = typedArray.getColor(R.styleable.LimitLetterTextView_android_textColor, getResources().getColor(R.color.common_222));
        typedArray.recycle();

        paint = new Paint();
        paint.setColor(textColor);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Keeps a String copy for onDraw; null clears it, and then nothing is drawn.
        this.text = text == null ? null : text.toString();
        super.setText(text, type);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //全文模式走父类
        if (fullTextMode) {
            super.onDraw(canvas);
            return;
        }

        //多行模式，自行绘制文字
        paint.setColor(getCurrentTextColor());
        // The paint colour is refreshed on each draw, so text colours that depend on view state
        // are followed.
        drawLimitedLines(canvas);
    }

    /**
     * 多行模式下，使用paint自行绘制文字
     *
     * @param canvas
     */
    private void drawLimitedLines(Canvas canvas) {

        if (text == null || text.length() <= 0) {
            return;
        }
        int realLength = text.length();
        //文字占用行数
        int lines = realLength / newlinesLetters;

        // Ceiling division. Example with 2 per line: 5 characters gives 5/2 = 2, plus 1 for the
        // remainder, so 3 lines: "ab", "cd", "e".
        if (realLength % newlinesLetters != 0) {
            lines++;
        }

        //单行模式
        if (realLength < limitLetters) {
            paint.setTextSize(namalTextSize);
            drawSingleLine(canvas);
        } else if (realLength == limitLetters) {
            paint.setTextSize(multiLineTextSize);
            drawSingleLine(canvas);
        } else {
            paint.setTextSize(multiLineTextSize);

            // Measures only the first line. Every line shares the resulting start X, so a shorter
            // last line starts at the same left edge instead of being centred on its own.
            paint.getTextBounds(text, 0, newlinesLetters, textBounds);
            // The centring arithmetic that follows is integer, so the half-width is truncated
            // before it becomes a float.
            int width = getMeasuredWidth();
            //本行文字起始点x坐标
            float startXOfCurrentLine = getPaddingLeft() + (width - (textBounds.right - textBounds.left) - getPaddingLeft() - getPaddingRight()) / 2;
            //获取字符高度
            float textHeight = textBounds.bottom - textBounds.top;

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();


            //控件内容高度
            int contentHeight = getHeight();

            //文字起点y坐标到顶部
            float startYFromTop = (getMeasuredHeight() - ((float) lines) * textHeight) / 2 - fontMetrics.ascent;
            // Each line steps down by textHeight + 4 px, and subtracting (lines-1)*4/2 recentres
            // the gaps. For 3 lines the offsets are -4, textHeight and 2*textHeight + 4.
            // Subtracting ascent turns the block's top edge into a baseline.
            for (int i = 0; i < lines; i++) {
                //绘制每行
                //本行文起点y坐标
                float startY = startYFromTop + (float) i * (textHeight + 4f) - (float) (lines - 1) * 4f / 2;
                // The last line takes whatever remains, which may be fewer than newlinesLetters
                // characters.
                if (i == lines - 1) {
                    String singleText = text.substring(newlinesLetters * i, realLength);
                    canvas.drawText(singleText, startXOfCurrentLine, startY, paint);
                } else {
                    String singleText = text.substring(newlinesLetters * i, newlinesLetters * (i + 1));
                    canvas.drawText(singleText, startXOfCurrentLine, startY, paint);
                }
            }
        }
    }

    private float getTextHeight() {

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        return fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * 单行绘制文字，居中显示
     *
     * @param canvas
     */
    private void drawSingleLine(Canvas canvas) {

        // Horizontal centring uses the tight glyph bounds; vertical centring uses the font's
        // top-to-bottom box.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int width = getMeasuredWidth();
        float startX = getPaddingLeft() + (width - (textBounds.right - textBounds.left) - getPaddingLeft() - getPaddingRight()) / 2;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        //控件内容高度
        int contentHeight = getMeasuredHeight();

        // fontMetrics.top is negative, so subtracting it moves from the box top to the baseline.
        // Example: height 100, top -28, bottom 8 gives a box of 36 and a baseline at 32 + 28 = 60.
        float startY = (contentHeight - fontHeight) / 2 - fontMetrics.top;


        canvas.drawText(text, startX, startY, paint);

    }

    private void setLimitLetters(int limitLetters) {
        this.limitLetters = limitLetters;
    }

}
