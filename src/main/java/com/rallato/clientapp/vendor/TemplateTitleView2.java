/*
 * A title bar that inflates a fixed layout into itself and reads its styled attributes in the
 * constructor. initViews then looks up the child views and applies the stored values through the
 * same public setters that callers use later. onMeasure sizes the inflated container and fits the
 * title into the width left between the back area and the right button area. onLayout places the
 * container at full size and centres the title, shifting it to stay clear of the buttons. A red
 * dot over the right icon is drawn in onDrawForeground once setMoreRedPoint turns drawing on.
 */
package com.rallato.clientapp.vendor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rallato.clientapp.commonres.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TemplateTitleView2 extends ViewGroup {

    //背景色
    private int backgroundColor;
    //标题颜色
    private int titleColor;
    //更多图片图标
    private ImageView moreImgView;
    //右边第二张照片
    private ImageView rightTwoImgView;
    //返回图标
    private ImageView backImgView;
    //更多文字
    private TextView moreTextView;
    //标题文字
    private TextView titleTextView;
    private LinearLayout llSearch;
    private TextView cetSearchHint;
    private LinearLayout llRightBtns;
    private ImageView    oneBackBtn;

    //标题文字
    private String titleText;
    //更多文字颜色
    private int moreTextColor;
    //是否返回
    private boolean canBack;
    //右边图标id
    private int moreImgRes;
    //右边第二个图标id
    private int rightTwoIvRes;
    //更多文字
    private String moreText;
    //返回图标id
    private int backImgRes;
    private View backArea;

    //小红点
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View moreBtnView;
    private ViewGroup titleItemLayout;
    //小红点显示
    private boolean moreRedPoint = false;
    //标题是不是隐藏
    private boolean titleHidden  = false;


    /**
     * Attributes are read into fields before initViews runs, because initViews pushes those fields
     * into the child views. The typed array is recycled in finally, so it is released even if a
     * read throws. A missing back image falls back to the black arrow mipmap, and image ids left
     * at 0 mean no image.
     */
    public TemplateTitleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.template_title_layout2, this);
        //初始化
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TemplateTitleView, 0, 0);
        try {
            this.backgroundColor =
                    typedArray.getColor(R.styleable.TemplateTitleView_backgroundColor, context.getResources().getColor(R.color.common_white));
            this.titleColor =
                    typedArray.getColor(R.styleable.TemplateTitleView_titleColor, context.getResources().getColor(R.color.common_222));
            this.titleText = typedArray.getString(R.styleable.TemplateTitleView_titleText);
            this.canBack = typedArray.getBoolean(R.styleable.TemplateTitleView_canBack, false);
            this.moreImgRes = typedArray.getResourceId(R.styleable.TemplateTitleView_moreImg, 0);
            this.rightTwoIvRes = typedArray.getResourceId(R.styleable.TemplateTitleView_rightTwoIv, 0);
            this.moreText = typedArray.getString(R.styleable.TemplateTitleView_moreText);
            this.moreTextColor =
                    typedArray.getColor(R.styleable.TemplateTitleView_moreTextColor, context.getResources().getColor(R.color.common_white));
            this.backImgRes = typedArray.getResourceId(R.styleable.TemplateTitleView_backImg, R.mipmap.common_back_arrow_black);
        } finally {
            typedArray.recycle();
        }
        //初始化view
        initViews();
        //小红点
        initPaint();
    }

    /**
     * A ROUND stroke cap with a stroke width of twice the radius makes drawPoint render a filled
     * circle whose radius is the common_8 dimension.
     */
    private void initPaint() {
        final float   redDotRadius = getResources().getDimension(R.dimen.common_8);
        paint.setStyle(Paint.Style.FILL);
        //设置画笔断点，形状为圆形
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(redDotRadius * 2);
        paint.setColor(Color.parseColor("#FF0000"));
    }

    /**
     * The cast requires this view's context to be an Activity, or it throws ClassCastException.
     * The click is reported to the Sensors Data tracker after the activity is finished.
     */
    @SensorsDataInstrumented
    private void onBackClick(View v) {
        ((Activity) getContext()).finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("NewApi")
    private void initViews(){

        titleItemLayout = findViewById(R.id.common_title_item_rly);
        titleItemLayout.setBackgroundColor(backgroundColor);

        ViewGroup backBtn = findViewById(R.id.common_title_back);
        backBtn.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
        backImgView = findViewById(R.id.common_img_back);
        backImgView.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
        // The back area uses INVISIBLE rather than GONE, so it keeps its measured width, and
        // onMeasure still subtracts that width when fitting the title.
        if (canBack) {
            backBtn.setOnClickListener(this::onBackClick);
        }
        moreImgView = findViewById(R.id.common_img_more);
        moreTextView = findViewById(R.id.common_txt_more);
        moreTextView.setTextColor(moreTextColor);
        rightTwoImgView = findViewById(R.id.common_right_two_iv);

        titleTextView = findViewById(R.id.common_title);
        oneBackBtn = findViewById(R.id.one_back_btn);
        llSearch = findViewById(R.id.ll_search);
        cetSearchHint = findViewById(R.id.cet_search_key);
        llRightBtns = findViewById(R.id.llRightBtns);
        backArea = this.findViewById(R.id.common_title_back);
        moreBtnView = this.findViewById(R.id.common_btn_more);

        // Routing the attribute values through the public setters keeps the rules the same at
        // construction and on later calls, for example that 0 or empty hides the view.
        setMoreTextContext(moreText);
        setMoreImg(moreImgRes);
        setRightTwoIv(rightTwoIvRes);
        setBackImg(backImgRes);

        // Passing null keeps the stored attribute text and writes it to the view. Null never
        // equals the view's non-null text, so the early return in setTitleText is skipped.
        if(titleText != null) {
            setTitleText(null);
        }
    }

    /**
     * An imgRes of 0 hides the button with GONE and clears its drawable. The listener is set
     * either way, and nothing happens if the layout has no such view.
     */
    @SuppressLint("NewApi")
    public void setOneBackBtn(int imgRes, OnClickListener listener) {
        if(oneBackBtn != null) {
            oneBackBtn.setVisibility(imgRes == 0 ? GONE : VISIBLE);
            oneBackBtn.setImageDrawable(imgRes == 0 ? null : getContext().getResources().getDrawable(imgRes, null));
            oneBackBtn.setOnClickListener(listener);
            this.invalidate();
        }
    }

    /**
     * color is a color resource id, resolved only when enabled; a disabled state falls back to
     * moreTextColor.
     */
    public void setMoreTextState( boolean enable, int color) {
        if(moreTextView != null) {
            moreTextView.setEnabled(enable);
            moreTextView.setTextColor(enable ? getContext().getResources().getColor(color) : moreTextColor);
        }
    }

    /**
     * 设置是否隐藏title
     */
    public void setTitleHidden(boolean b) {
        this.titleHidden = b;
        if (!titleHidden) {
            // setTitleText reapplies the stored text and colour only when the shown text differs,
            // so the title is made visible here as well.
            this.setTitleText(this.titleText);
            this.titleTextView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the title's measured size, so the layout does not shift.
            this.titleTextView.setVisibility(INVISIBLE);
        }
    }

    public LinearLayout getLlRightBtns() {
        return llRightBtns;
    }

    public ImageView getRightTwoIv(){
        return rightTwoImgView;
    }

    /**
     * Reads the text currently shown, not the stored titleText field.
     */
    public String getTitleText(){
        return titleTextView.getText().toString();
    }


    public LinearLayout getmSearchLayout(){
        return llSearch;
    }

    public TextView getmSearchTextHint(){
        return cetSearchHint;
    }

    //在更多图标右上角绘制小红点
    @Override
    public void onDrawForeground(@NonNull Canvas canvas) {
        super.onDrawForeground(canvas);
        // x is the button's left edge plus the icon's right edge inside it. y is half the
        // difference between the button height and the icon width; for example, a 120px button
        // with a 48px icon gives 36.
        if (moreRedPoint) {
            canvas.drawPoint(moreBtnView.getX() + moreImgView.getRight(),
                    (moreBtnView.getMeasuredHeight() - moreImgView.getMeasuredWidth()) / 2f, paint);
        }
    }

    /**
     * 布局视图
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The inflated container always spans this view's full bounds.
        titleItemLayout.layout(0, 0, right - left, bottom - top);

        //获取返回按钮宽度
        int backBtnW = backArea.getMeasuredWidth();
        //获取右边图标宽度
        int moreBtnW = moreBtnView.getMeasuredWidth();
        //获取除左右两按钮外剩除的空间
        int reserveW = this.getMeasuredWidth() - backBtnW - moreBtnW;

        int titleTop = (this.getMeasuredHeight() - titleTextView.getMeasuredHeight()) / 2;
        // When the title has been clamped to the reserved width, it starts right after the back
        // area. For example, with a width of 1080 and both buttons 150 wide, an 800px title is
        // measured at 780 and placed from 150 to 930.
        if(titleTextView.getMeasuredWidth() >= reserveW) {//如果标题宽度大于等于剩余空间
            titleTextView.layout(backBtnW, titleTop,
                    titleTextView.getMeasuredWidth() + backBtnW, titleTop + titleTextView.getMeasuredHeight());
        } else {
            int titleLeft = (this.getMeasuredWidth() - titleTextView.getMeasuredWidth()) / 2;
            // 标题居中显示，如果右边剩余空间小于右侧按钮宽度，则紧靠右侧按钮左边
            if((this.getMeasuredWidth() - titleLeft - titleTextView.getMeasuredWidth()) < moreBtnW) {
                // For example, with a width of 1080, a back area of 100, a more button of 300 and
                // a 600px title, the centred left would be 240. That leaves a right gap of 240,
                // which is less than 300, so the left moves to 180.
                titleLeft = this.getMeasuredWidth() - moreBtnW - titleTextView.getMeasuredWidth();
            }
            titleTextView.layout(titleLeft, titleTop,
                    titleTextView.getMeasuredWidth() + titleLeft, titleTop + titleTextView.getMeasuredHeight());
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int    width   = MeasureSpec.getSize(widthMeasureSpec);
        //titleItemLayout按布局参数中的高度精确测量，当前view的高度最多为其测量高度
        int wrapHeight =  this.titleItemLayout.getLayoutParams().height;
        // The layout params height must be a concrete pixel size, because it is used as an EXACTLY
        // spec. The container is measured first so that backArea and moreBtnView have the widths
        // used below.
        this.titleItemLayout.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(wrapHeight, MeasureSpec.EXACTLY));
        // This view's height is capped at the container's measured height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(titleItemLayout.getMeasuredHeight(), MeasureSpec.AT_MOST);
        int    height  = MeasureSpec.getSize(heightMeasureSpec);

        //获取除左右两侧按钮的剩余宽度
        int reserveW = width - backArea.getMeasuredWidth() - moreBtnView.getMeasuredWidth();

        titleTextView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

        // A title that would overlap the buttons is re-measured at exactly the reserved width, so
        // onLayout can start it at the back area's edge.
        if(titleTextView.getMeasuredWidth() >= reserveW) {
            titleTextView.measure(MeasureSpec.makeMeasureSpec(reserveW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
        // The default ViewGroup measure sets this view's own size from the adjusted specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * An id of 0 hides the back icon with GONE, unlike the INVISIBLE used when canBack is false.
     */
    @SuppressLint("NewApi")
    public void setBackImg(int imageId) {
        this.backImgRes = imageId;
        backImgView.setVisibility(imageId == 0 ? GONE : VISIBLE);
        backImgView.setImageDrawable(this.backImgRes == 0 ? null : getContext().getResources().getDrawable(this.backImgRes));
    }

    /**
     * This replaces the default finishing listener, but only when canBack was true. When canBack
     * is false, nothing is attached.
     */
    public void setBackListener(OnClickListener listener) {
        if (canBack) {
            ViewGroup backBtn = findViewById(R.id.common_title_back);
            backBtn.setOnClickListener(listener);
        }
    }

    /**
     * Only the flag is stored; the visibility set in initViews is not reapplied. The flag is read
     * later by setBackListener.
     */
    @SuppressLint("NewApi")
    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    @SuppressLint("NewApi")
    public void setMoreImg(int moreImgRes) {
        this.moreImgRes = moreImgRes;
        moreImgView.setVisibility(moreImgRes == 0 ? GONE : VISIBLE);
        moreImgView.setImageDrawable(this.moreImgRes == 0 ? null : getContext().getResources().getDrawable(this.moreImgRes));
        this.invalidate();
    }

    public void setMoreImgAction(OnClickListener listener) {
        ImageView moreImg = findViewById(R.id.common_img_more);
        moreImg.setOnClickListener(listener);
        this.invalidate();
    }

    /**
     * 设置小红点显示
     */
    public void setMoreRedPoint(boolean moreRedPoint) {
        // Clearing the will-not-draw flag lets the draw pass reach onDrawForeground, where the dot
        // is painted.
        this.moreRedPoint = moreRedPoint;
        //设置是否显示重绘view
        this.setWillNotDraw(!this.moreRedPoint);
        this.invalidate();
    }

    public void setMoreTextAction(OnClickListener listener) {
        moreTextView.setOnClickListener(listener);
    }

    public void setMoreTextColor(int moreTextColor) {
        this.moreTextColor = moreTextColor;
        moreTextView.setTextColor(moreTextColor);
    }

    /**
     * Null or empty text hides the view with GONE, and null is stored as an empty string.
     */
    public void setMoreTextContext(String moreText) {
        moreTextView.setVisibility((moreText != null && moreText.length() > 0) ? VISIBLE : GONE);
        moreTextView.setText(moreText == null ? "" : moreText);
        this.invalidate();
    }

    public void setMoreTextEnable(boolean enable) {
        moreTextView.setEnabled(enable);
    }

    @SuppressLint("NewApi")
    public void setRightTwoIv(int imageId) {
        this.rightTwoIvRes = imageId;
        rightTwoImgView.setVisibility(imageId == 0 ? GONE : VISIBLE);
        rightTwoImgView.setImageDrawable(this.rightTwoIvRes == 0 ? null : getContext().getResources().getDrawable(this.rightTwoIvRes));
        this.invalidate();
    }

    public void setRightTwoIvAction(OnClickListener listener) {
        ImageView imageView = findViewById(R.id.common_right_two_iv);
        imageView.setOnClickListener(listener);
    }

    public void setTitleText(String titleText) {

        // Skipping equal text avoids a redundant redraw. Because of this, the colour and
        // visibility below are only reapplied when the text changes.
        if (TextUtils.equals(titleText, titleTextView.getText()))
            return;

        // A null argument keeps the previously stored text and re-shows it.
        if (titleText != null) {
            this.titleText = titleText;
        }
        titleTextView.setText(this.titleText);
        titleTextView.setTextColor(titleColor);
        if (!titleHidden) {
            titleTextView.setVisibility(VISIBLE);
        }
        this.invalidate();
    }
}
