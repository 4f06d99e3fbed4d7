/*
 * Builds a title bar from an inflated layout, configured once from XML attributes in the
 * constructor and adjustable afterwards through setters. The constructor reads the attributes into
 * fields, and initViews must run after inflation to find the child views and apply those fields;
 * the setters and getters rely on the view fields it fills. The back area (only when canBack), the
 * left actionbar image and the left actionbar text finish the hosting Activity and report the
 * click to Sensors Data tracking. The title goes to either the left title view or the main title
 * view depending on onLeft, and getTitleText and setTitleText both follow that flag.
 */
package com.rallato.clientapp.vendor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallato.clientapp.commonres.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TemplateTitleView extends RelativeLayout {
    private Context context;

    public TemplateTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflation comes first so that initViews can find the child views by id.
        LayoutInflater.from(context).inflate(R.layout.template_title_layout, this);
        // Defaults when an attribute is absent: a white background and white more-text color, a
        // common_222 title color, no label, no back behaviour, 0 for the more and second-right
        // images, and the black back arrow as the back image.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TemplateTitleView, 0, 0);
        try {
            backgroundColor = typedArray.getColor(R.styleable.TemplateTitleView_backgroundColor, context.getResources().getColor(R.color.common_white));
            titleColor = typedArray.getColor(R.styleable.TemplateTitleView_titleColor, context.getResources().getColor(R.color.common_222));
            titleText = typedArray.getString(R.styleable.TemplateTitleView_titleText);
            titleTextLabel = typedArray.getString(R.styleable.TemplateTitleView_titleTextLabel);
            canBack = typedArray.getBoolean(R.styleable.TemplateTitleView_canBack, false);
            showTitleTextLabel = typedArray.getBoolean(R.styleable.TemplateTitleView_showTitleTextLabel, false);
            backText = typedArray.getString(R.styleable.TemplateTitleView_backText);
            moreImgResId = typedArray.getResourceId(R.styleable.TemplateTitleView_moreImg, 0);
            rightTwoImgResId = typedArray.getResourceId(R.styleable.TemplateTitleView_rightTwoIv, 0);
            moreText = typedArray.getString(R.styleable.TemplateTitleView_moreText);
            moreTextColor = typedArray.getColor(R.styleable.TemplateTitleView_moreTextColor, context.getResources().getColor(R.color.common_white));
            onLeft = typedArray.getBoolean(R.styleable.TemplateTitleView_onLeft, false);
            backImgResId = typedArray.getResourceId(R.styleable.TemplateTitleView_backImg, R.mipmap.common_back_arrow_black);
        } finally {
            // Recycled in finally so the array is released even if reading an attribute throws.
            typedArray.recycle();
        }
        initViews();
    }

    private int backgroundColor;
    private ImageView backImgView;
    private TextView backTextView;
    private TextView leftTitleView;
    private TextView titleView;
    private TextView titleLabelView;

    private int titleColor;
    private String titleText;
    private String titleTextLabel;
    private ImageView moreImgView;
    private boolean showTitleTextLabel;
    /**
     * Image resource ids use 0 to mean no image; the matching setters hide the view in that case.
     */
    private int moreImgResId;
    private int rightTwoImgResId;
    private TextView moreTextView;
    private boolean canBack;
    private String backText;
    private String moreText;
    private int moreTextColor;
    private ImageView actionbarLeftImg;
    private TextView tvActionbarLeft;
    private LinearLayout searchLayout;
    private TextView searchTextHint;
    private LinearLayout rightBtnsLayout;
    /**
     * When true, the title goes to leftTitleView and titleView is hidden; it also makes the back
     * area visible even without canBack.
     */
    private boolean onLeft;
    private int backImgResId;
    private ImageView rightTwoImgView;

    @SuppressLint("NewApi")
    private void initViews() {
        ViewGroup itemRl = (ViewGroup) findViewById(R.id.common_title_item_rly);
        itemRl.setBackgroundColor(backgroundColor);
        ViewGroup backView = (ViewGroup) findViewById(R.id.common_title_back);
        // INVISIBLE rather than GONE keeps the back area's space in the layout when it is not
        // shown.
        backView.setVisibility((canBack || onLeft) ? View.VISIBLE : View.INVISIBLE);
        backImgView = (ImageView) findViewById(R.id.common_img_back);
        backImgView.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
        backTextView = (TextView) findViewById(R.id.common_txt_back);
        // The default click, which finishes the Activity, is attached only when canBack is set;
        // setBackListener can replace it later under the same condition.
        if (canBack) {
            backTextView.setText(backText);
            backView.setOnClickListener(view -> onTitleBackClick(view));
        }
        moreImgView = (ImageView) findViewById(R.id.common_img_more);
        moreTextView = (TextView) findViewById(R.id.common_txt_more);
        moreTextView.setTextColor(moreTextColor);
        rightTwoImgView = (ImageView) findViewById(R.id.common_right_two_iv);
        leftTitleView = findViewById(R.id.common_left_title);
        titleView = (TextView) findViewById(R.id.common_title);
        titleLabelView = (TextView) findViewById(R.id.common_title_label);
        titleLabelView.setVisibility(showTitleTextLabel ? View.VISIBLE : View.INVISIBLE);
        if (showTitleTextLabel) {
            titleLabelView.setText(titleTextLabel);
        }
        actionbarLeftImg = (ImageView) findViewById(R.id.iv_actionbar_left);
        actionbarLeftImg.setOnClickListener(view -> onActionbarLeftImgClick(view));
        tvActionbarLeft = (TextView) findViewById(R.id.tv_actionbar_left);
        tvActionbarLeft.setOnClickListener(view -> onActionbarLeftTextClick(view));
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchTextHint = (TextView) findViewById(R.id.cet_search_key);
        rightBtnsLayout = (LinearLayout) findViewById(R.id.llRightBtns);

        // These setters run after the lookups above. setBackImg then replaces the canBack-based
        // visibility of the back image set earlier, so the default arrow shows even when canBack
        // is false.
        setMoreTextContext(moreText);
        setMoreImg(moreImgResId);
        setRightTwoIv(rightTwoImgResId);
        setBackImg(backImgResId);
        // Passing null keeps the attribute title in titleText and only applies it to the view
        // chosen by onLeft. With no title attribute, neither title view is touched here.
        if (titleText != null) {
            setTitleText(null);
        }
    }

    /**
     * Turns the more text into a padded button with the confirm background. Its color goes through
     * setMoreTextColor, so white also becomes the stored color used by
     * setMoreTextEnabledWithColorOrDefault. The layout params cast assumes moreTextView sits in a
     * LinearLayout.
     */
    public void styleMoreTextAsButton() {
        moreTextView.setVisibility(View.VISIBLE);
        setMoreTextColor(getResources().getColor(R.color.common_white));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) moreTextView.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.common_32));
        moreTextView.setLayoutParams(layoutParams);
        moreTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.common_20),
                getResources().getDimensionPixelSize(R.dimen.common_10),
                getResources().getDimensionPixelSize(R.dimen.common_20),
                getResources().getDimensionPixelSize(R.dimen.common_10));
        moreTextView.setBackgroundResource(R.drawable.common_btn_sure_selector);
    }

    public void hideBackImg(){
        backImgView.setVisibility(GONE);
    }

    public LinearLayout getLlRightBtns() {
        return rightBtnsLayout;
    }

    public TextView getMoreTextView() {
        return moreTextView;
    }

    public ImageView getRightTwoIv() {
        return rightTwoImgView;
    }

    public String getTitleText() {
        // Reads from whichever view setTitleText writes to, so the result matches what is shown
        // for the current onLeft value.
        return (onLeft ? leftTitleView : titleView).getText().toString();
    }

    public TextView getTvBack() {
        return backTextView;
    }

    public TextView getTvTitleLabel() {
        return titleLabelView;
    }

    public ImageView getmImgBack() {
        return backImgView;
    }

    public ImageView getmIvActionbarLeft() {
        return actionbarLeftImg;
    }

    public LinearLayout getmSearchLayout() {
        return searchLayout;
    }

    public TextView getmSearchTextHint() {
        return searchTextHint;
    }

    /**
     * Only the left margin changes; the back text's other layout params are kept.
     */
    public void adjustBackTextMargin() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) backTextView.getLayoutParams();
        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.common_30);
        backTextView.setLayoutParams(layoutParams);
    }

    /**
     * enableColorRes is a color resource id. It is resolved here and applied whether or not the
     * view is enabled.
     */
    public void setMoreTextEnabledWithColor(boolean enabled, int enableColorRes) {
        if (moreTextView != null) {
            moreTextView.setEnabled(enabled);
            moreTextView.setTextColor(getContext().getResources().getColor(enableColorRes));
        }
    }

    /**
     * Unlike the method above, a disabled view gets the stored moreTextColor (from the attribute
     * or the last setMoreTextColor) instead of the resource color.
     */
    public void setMoreTextEnabledWithColorOrDefault(boolean enabled, int enableColorRes) {
        if (moreTextView != null) {
            moreTextView.setEnabled(enabled);
            moreTextView.setTextColor(enabled ?
                    getContext().getResources().getColor(enableColorRes) :
                    moreTextColor);
        }
    }

    @SuppressLint("NewApi")
    public void setBackImg(int backImgResId) {
        // The id is stored before the view is updated. A value of 0 both hides the image with GONE
        // and clears its drawable.
        this.backImgResId = backImgResId;
        //比较特殊的显示与隐藏逻辑 不随canBack影响
        backImgView.setVisibility((this.backImgResId != 0) ? VISIBLE : GONE);
        backImgView.setImageDrawable((this.backImgResId != 0) ? getContext().getResources().getDrawable(this.backImgResId) : null);
    }

    /**
     * Does nothing unless canBack is true. setCanBack alone is enough to let this attach a
     * listener, but it does not make the back area visible.
     */
    public void setBackListener(OnClickListener onClickListener) {
        if (canBack) {
            ViewGroup backView = (ViewGroup) findViewById(R.id.common_title_back);
            backView.setOnClickListener(onClickListener);
        }
    }

    public void setBackTextContext(String backText) {
        // Null or empty text hides the view with GONE; for example "" gives GONE while "Back"
        // gives VISIBLE.
        backTextView.setVisibility((backText != null && backText.length() > 0) ? View.VISIBLE : View.GONE);
        backTextView.setText(backText);
    }

    @SuppressLint("NewApi")
    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    @SuppressLint("NewApi")
    public void setMoreImg(int moreImgResId) {
        this.moreImgResId = moreImgResId;
        // A value of 0 means no image: the view is set to GONE and its drawable cleared. Any other
        // id is loaded and shown.
        moreImgView.setVisibility((this.moreImgResId != 0) ? View.VISIBLE : View.GONE);
        moreImgView.setImageDrawable((this.moreImgResId != 0) ? getContext().getResources().getDrawable(this.moreImgResId) : null);
    }

    public void setMoreImgAction(OnClickListener onClickListener) {
        // The local variable shadows the field but refers to the view found by the same id.
        ImageView moreImgView = (ImageView) findViewById(R.id.common_img_more);
        moreImgView.setOnClickListener(onClickListener);
    }

    public void setMoreTextAction(OnClickListener onClickListener) {
        moreTextView.setOnClickListener(onClickListener);
    }

    public void setMoreTextBackBg(int resId) {
        // Only positive ids are applied, so 0 leaves the current background unchanged.
        if (resId > 0) {
            moreTextView.setBackgroundResource(resId);
        }
    }

    public void setMoreTextColor(int color) {
        // The color is stored as well as applied, so the disabled state in
        // setMoreTextEnabledWithColorOrDefault falls back to it.
        moreTextColor = color;
        moreTextView.setTextColor(color);
    }
    
    /**
     * Null becomes empty text, and both null and empty hide the view with GONE.
     */
    public void setMoreTextContext(String moreText) {
        moreTextView.setVisibility((moreText != null && moreText.length() > 0) ? View.VISIBLE : View.GONE);
        moreTextView.setText((moreText == null) ? "" : moreText);
    }

    public void setMoreTextEnable(boolean isEnabled) {
        moreTextView.setEnabled(isEnabled);
    }

    /**
     * topMargin is in pixels and is used as given. Padding and the common_32 margin match
     * styleMoreTextAsButton, but here the margin is a right margin rather than an end margin.
     */
    public void setMoreTextLayoutParams(int topMargin){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) moreTextView.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        moreTextView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.common_20),
                context.getResources().getDimensionPixelSize(R.dimen.common_10),
                context.getResources().getDimensionPixelSize(R.dimen.common_20),
                context.getResources().getDimensionPixelSize(R.dimen.common_10));
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.common_32);
        moreTextView.setLayoutParams(layoutParams);
    }

    @SuppressLint("NewApi")
    public void setRightTwoIv(int rightTwoImgResId) {
        this.rightTwoImgResId = rightTwoImgResId;
        // Same 0-means-hidden rule as setMoreImg, applied to the second right image.
        rightTwoImgView.setVisibility((this.rightTwoImgResId != 0) ? View.VISIBLE : View.GONE);
        rightTwoImgView.setImageDrawable((this.rightTwoImgResId != 0) ? getContext().getResources().getDrawable(this.rightTwoImgResId) : null);
    }

    public void setRightTwoIvAction(OnClickListener onClickListener) {
        ImageView rightTwoImgView = (ImageView) findViewById(R.id.common_right_two_iv);
        rightTwoImgView.setOnClickListener(onClickListener);
    }

    public void setShowTvTitleLabel(boolean isShow) {
        // Only stores the flag; the label's visibility was set in initViews and is not updated
        // here.
        this.showTitleTextLabel = isShow;
    }


    /**
     * The context must be an Activity, or the cast throws ClassCastException. The Activity is
     * finished before the click is reported for tracking.
     */
    @SensorsDataInstrumented
    private void onTitleBackClick(View view) {
        ((Activity) getContext()).finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same finish-then-track behaviour, attached to the left actionbar image in initViews.
     */
    @SensorsDataInstrumented
    private void onActionbarLeftImgClick(View view) {
        ((Activity) getContext()).finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same finish-then-track behaviour, attached to the left actionbar text in initViews.
     */
    @SensorsDataInstrumented
    private void onActionbarLeftTextClick(View view){
        ((Activity) getContext()).finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A null title keeps the current titleText, so the call re-applies the stored title and
     * titleColor. With onLeft, the main title view is set to GONE and the left view gets the text;
     * otherwise the main view is made visible and gets it.
     */
    public void setTitleText(String title) {
        if (title != null) {
            this.titleText = title;
        }
        if (onLeft) {
            titleView.setVisibility(GONE);
            leftTitleView.setText(titleText);
            leftTitleView.setTextColor(titleColor);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(titleText);
            titleView.setTextColor(titleColor);
        }

    }

}
