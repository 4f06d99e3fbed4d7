/*
 * Draws a vertical strip of index letters down the right edge of the view and reports which letter
 * the finger is over. onSizeChanged derives itemHeight from the padded height divided by the
 * letter count. onMeasure places the column centre indexX half an indexWidth in from the right
 * edge, and onDraw uses both values to centre each letter in its slot. dispatchTouchEvent maps the
 * touch y to a slot, updates selectedIndex and touchedIndex and notifies the listener. The
 * selected letter gets a filled circle and, while touching, a bubble drawn to its left.
 */
package com.rallato.clientapp.widget.cityselector.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallato.clientapp.widget.R;

import app.util4.StringHelper;

/**
 * 右侧菜单栏主要是通过自定义控件的方式来实现；
 * <p>
 * 通过重写dispatchTouchEvent() 来完成用户事件的触发和处理
 * <p>
 * 实现OnLetterChangedListener接口，用来回调当前被点击的字母。
 */
public class LetterListView extends View {
  OnLetterChangedListener listener;
  /**
   * Shared by every instance because it is static, and its length sets the slot count (22 here,
   * with I, O, U and V absent), so changing it changes itemHeight and the touch mapping
   * everywhere.
   */
  public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G",
      "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y",
      "Z"};
  /**
   * Stays -1 while no letter is being touched, so the first slot hit after a touch-down always
   * counts as a change.
   */
  int touchedIndex = -1;
  Paint paint = new Paint();
  Paint tipPaint = new Paint();
  /**
   * True from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and it gates drawing the
   * bubble.
   */
  boolean touching = false;
  /**
   * Defaults to 0, so "A" is highlighted before anything is selected.
   */
  private int selectedIndex;
  private float indexWidth = 60f;
  private float tipRadius = 30f;
  private int viewWidth;
  private int viewHeight;
  private float indexX = 0f;
  /**
   * Integer division leaves the remainder unused below the last slot, e.g. a padded height of 1000
   * px gives 1000 / 22 = 45 px per slot and 10 px spare.
   */
  private int itemHeight;
  /**
   * Reused on every draw to avoid allocating in onDraw.
   */
  private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
  private Rect bounds = new Rect();

  public LetterListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initAttributes(context, attrs);
  }

  private void updateItemHeight() {
    int length = LETTERS.length;
    // itemHeight stays 0 until the first size change, and with that value every letter is drawn in
    // the first slot's position.
    int totalHeight = viewHeight - getPaddingTop() - getPaddingBottom();
    itemHeight = totalHeight / length;
  }

  // 触摸时在索引左侧绘制带箭头的圆形提示气泡
  private void drawTipBubble(Canvas canvas, int paddingTop, String s, int i) {
    if (touching) {
      tipPaint.setColor(getResources().getColor(R.color.common_d4d4d4));
      // x is the left edge of the letter column; the circle centre sits 1.5 radii left of it.
      float x = indexX - indexWidth / 2f;
      float _tipRadius = tipRadius;
      int y = paddingTop + itemHeight * i + itemHeight / 2;
      Path tipPath = new Path();

      tipPath.addCircle((int) (x - _tipRadius - _tipRadius / 2f), (float) (y), tipRadius, Path.Direction.CW);

      // The arrow starts at the circle centre and its tip ends at startX + 1.5 radii, which is
      // back at x (up to int truncation), so the point touches the column edge; its base is half a
      // radius tall.
      int triangleWidth = (int) (tipRadius / 2f);
      Path triangle = new Path();
      int startX = (int) (x - _tipRadius - _tipRadius / 2f);
      int startY = y;
      triangle.moveTo(startX, startY);
      triangle.lineTo(startX + tipRadius, startY + (triangleWidth / 2));
      triangle.lineTo(startX + tipRadius + triangleWidth, startY);
      triangle.lineTo(startX + tipRadius, startY - (triangleWidth / 2));
      triangle.close();

      // The union merges the arrow and circle into one outline, so the overlap is filled only
      // once.
      triangle.op(tipPath, Path.Op.UNION);
      triangle.setFillType(Path.FillType.WINDING);
      canvas.drawPath(triangle, tipPaint);

      // Centres the text horizontally on the circle centre; the baseline uses the same centring
      // formula as onDraw.
      int tipTextX = (int) (startX - tipPaint.measureText(s) / 2f);
      tipPaint.getFontMetrics(fontMetrics);
      int tipTextY = paddingTop + itemHeight * i + (int) ((itemHeight / 2f - (fontMetrics.bottom + fontMetrics.top) / 2f));

      // Switches to white only for the text; the grey is restored at the start of the next bubble
      // draw.
      tipPaint.setColor(getResources().getColor(R.color.common_white));
      canvas.drawText(s, tipTextX, tipTextY, tipPaint);
    }
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      // getDimension returns pixels, falling back to 60 and 30 px when an attribute is absent.
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.letterListView);
      indexWidth = typedArray.getDimension(R.styleable.letterListView_index_width, 60f);
      tipRadius = typedArray.getDimension(R.styleable.letterListView_tip_circle_radius, 30f);
      typedArray.recycle();
    }
    tipPaint.setStyle(Paint.Style.FILL);
    tipPaint.setColor(getResources().getColor(R.color.common_d4d4d4));
    tipPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_32));
    tipPaint.setAntiAlias(true);
  }

  private Context context;

  public LetterListView(Context context) {
    super(context);
    this.context = context;
    initAttributes(context, null);
  }

  public LetterListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initAttributes(context, attrs);
  }

  // 选中指定字母，找不到时保持当前选中项
  public void selectLetter(String lettter) {
    for (int i = 0; i < LETTERS.length; i++) {
      String s1 = LETTERS[i];
      if (lettter.equals(s1)) {
        selectedIndex = i;
        break;
      }
    }
    postInvalidate();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    final int action = event.getAction();
    final float y = event.getY();
    final float x = event.getX();
    final int oldChoose = touchedIndex;
    final OnLetterChangedListener listener = this.listener;
    // Left edge of the letter column; a touch-down left of it is rejected.
    float offsetX = indexX - indexWidth / 2f;

    // Maps y to a slot over the padded height, e.g. paddingTop 0, height 880 and y = 100 give 100
    // / 880 * 22 = 2.5, which truncates to 2 ("C"). Values slightly above the top truncate toward
    // zero, to 0, and the range checks below drop anything else outside 0..21.
    final int c = (int) (((y - getPaddingTop()) / (getHeight() - getPaddingTop() - getPaddingBottom())) * LETTERS.length);

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        // Returning false for a touch-down outside the column leaves the gesture to the parent, so
        // this view receives no further events for it.
        if (x >= offsetX && y >= getPaddingTop() && y <= getHeight() - getPaddingBottom()) {
          touching = true;
          // With no listener set, the touch is tracked but the selection never changes.
          if (oldChoose != c && listener != null) {
            if (c >= 0 && c < LETTERS.length) {
              listener.onTouchingLetterChanged(LETTERS[c]);
              touchedIndex = c;
              selectedIndex = c;
              invalidate();
            }
          }

          return true;
        }
        return false;

      // Moves are not checked against x, so dragging left of the column keeps changing letters.
      case MotionEvent.ACTION_MOVE:
        if (oldChoose != c && listener != null) {
          if (c >= 0 && c < LETTERS.length) {
            listener.onTouchingLetterChanged(LETTERS[c]);
            selectedIndex = c;
            touchedIndex = c;

            invalidate();
          }
        }
        return true;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Clearing touchedIndex lets the next touch on the same letter fire again; selectedIndex
        // is kept, so the highlight stays.
        touchedIndex = -1;
        touching = false;

        invalidate();
        return true;
    }

    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The paint is configured on every draw because paint.reset() at the end clears it.
    paint.setColor(getResources().getColor(R.color.common_555));
    paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_26));
    paint.setAntiAlias(true);

    int top = getPaddingTop();
    for (int i = 0; i < LETTERS.length; i++) {
      String s = LETTERS[i];
      if (!TextUtils.isEmpty(s)) {
        paint.getFontMetrics(fontMetrics);
        // Subtracting the average of bottom and top (top is negative) puts the glyph's vertical
        // centre at the slot middle.
        int y = top + itemHeight * i + (int) ((itemHeight / 2f - (fontMetrics.bottom + fontMetrics.top) / 2f));
        float textWidth = paint.measureText(s);
        float x = indexX - textWidth / 2f;

        paint.getTextBounds(s, 0, s.length(), bounds);
        if (selectedIndex == i) {
          paint.setColor(getResources().getColor(R.color.common_3e59cc));
          // The circle's radius is half the larger text bound plus the common_6 dimension. It is
          // drawn before the letter so the white letter sits on top, and the bubble is drawn here
          // too.
          canvas.drawCircle(x + paint.measureText(s) / 2f, (int) (top + itemHeight * i + itemHeight / 2f), Math.max(bounds.width(), bounds.height()) / 2f + getResources().getDimension(R.dimen.common_6), paint);
          drawTipBubble(canvas, top, s, i);
        }
        if (selectedIndex == i) {
          paint.setColor(0xffffffff);
        } else
          paint.setColor(0xff000000);

        canvas.drawText(s, x, y, paint);
      }
    }

    paint.reset();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    viewWidth = getMeasuredWidth();

    // Places the column centre half an indexWidth from the right edge; the touch and draw code
    // both read this value.
    indexX = viewWidth - indexWidth / 2f;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touches are already consumed in dispatchTouchEvent, so this only passes through to the
    // default.
    return super.onTouchEvent(event);
  }

  public void setOnTouchingLetterChangedListener(

      OnLetterChangedListener onLetterChangedListener) {
    this.listener = onLetterChangedListener;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldW, int oldH) {
    super.onSizeChanged(w, h, oldW, oldH);
    viewWidth = w;
    this.viewHeight = h;
    if (!StringHelper.isArrayEmpty(LETTERS)) {
      updateItemHeight();
    }
  }

  public interface OnLetterChangedListener {
    void onTouchingLetterChanged(String s);
  }
}
