/*
 * Password row built in code: a ClearEditText that takes the spare width, plus a square eye icon
 * of fixed size. The row's own background shows focus and error state. The constructors read
 * attributes into fields in initAttributes, and initViews must run after that because it applies
 * those fields while adding the two children. The focus callback set in bindListeners swaps
 * between lazily loaded normal and focus drawables, while the error drawable is applied only
 * through showErrorBackground. The eye icon toggles masking through onClick, matched by its "eye"
 * tag.
 */
package com.rallato.clientapp.vendor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rallato.clientapp.commonres.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.concurrent.atomic.AtomicBoolean;

public class PasswordViewLayout extends LinearLayout implements View.OnClickListener {

    private ClearEditText inputEditText;
    private ImageView eyeImageView;
    private Drawable normalBackground, focusBackground, errorBackground;
    /**
     * true means the text is shown in clear.
     */
    private AtomicBoolean passwordVisible = new AtomicBoolean(true);
    /**
     * A maxLength of 0 means unlimited, and an eyeWidth of -1 means no width was given.
     */
    private int maxLength, textColor, textSize, eyeSize, eyeWidth;
    private String hintText;

    public PasswordViewLayout(Context context) {
        super(context);
        // With no attributes, the defaults from initAttributes apply and hintText stays null.
        initAttributes(null);
        initViews();
    }

    public PasswordViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        initViews();
    }

    public PasswordViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        initViews();
    }

    private void initAttributes(AttributeSet attrs) {

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.PasswordViewLayout);
        passwordVisible.set(attributes.getBoolean(R.styleable.PasswordViewLayout_password_visitable, true));
        maxLength = attributes.getInteger(R.styleable.PasswordViewLayout_password_max_lengths, 0);
        hintText = attributes.getString(R.styleable.PasswordViewLayout_password_hint_text);
        // -1 marks eyeWidth as unset, which keeps the default icon padding in initViews.
        eyeWidth = attributes.getDimensionPixelSize(R.styleable.PasswordViewLayout_password_eye_width, -1);
        textColor = attributes.getColor(R.styleable.PasswordViewLayout_password_text_color, getResources().getColor(R.color.common_ccc));
        textSize = attributes.getDimensionPixelSize(R.styleable.PasswordViewLayout_password_text_size, getResources().getDimensionPixelSize(R.dimen.common_28));
        attributes.recycle();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The edit text comes from a layout inflated without a parent and is added to this row
        // with its own layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_clear_edittext_view, null);
        inputEditText = view.findViewById(R.id.clear_edit_text);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        inputEditText.setTextColor(textColor);
        inputEditText.setHint(hintText);
        inputEditText.setSingleLine();
        inputEditText.setHintTextColor(getContext().getResources().getColor(R.color.common_ccc));
        inputEditText.setBackgroundColor(Color.WHITE);
        // 0 maps to Integer.MAX_VALUE, i.e. no length limit.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength == 0 ? Integer.MAX_VALUE : maxLength)});
        // Zero width with weight 1 lets the field take all the width the eye icon leaves.
        LayoutParams editTextLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        editTextLayoutParams.weight = 1;
        editTextLayoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.common_2);
        editTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(inputEditText, editTextLayoutParams);
        eyeImageView = new ImageView(getContext());
        eyeImageView.setTag("eye");
        eyeSize = getContext().getResources().getDimensionPixelSize(R.dimen.common_70);
        // The left padding narrows the icon's drawing area inside the eyeSize square. When
        // eyeWidth is set, the padding is eyeSize minus eyeWidth, floored at 0: with eyeSize 70px,
        // an eyeWidth of 30px gives 40px and an eyeWidth of 90px gives 0.
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.common_42);
        if (eyeWidth != -1) {
            padding = eyeSize - eyeWidth;
            padding = padding > 0 ? padding : 0;
        }
        eyeImageView.setPadding(padding, 0, 0, 0);
        LayoutParams eyeLayoutParams = new LayoutParams(eyeSize, eyeSize);
        eyeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        eyeImageView.setImageResource(passwordVisible.get() ? R.mipmap.common_icon_password_visitable : R.mipmap.common_icon_password_invisitable);
        // Only the masked case changes the input type; the visible case keeps the type from the
        // inflated layout.
        if (!passwordVisible.get()) {
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        addView(eyeImageView, eyeLayoutParams);
        // Sets the starting background before any focus change has happened.
        showNormalBackground();
        bindListeners();
    }

    private void bindListeners() {
        eyeImageView.setOnClickListener(this);
        // Focus, or lost focus with text still present, shows the focus background; only an empty,
        // unfocused field returns to normal. For example, typing "abc" and moving away keeps the
        // focus look, and any error background is replaced on the next focus change.
        inputEditText.setClearFocusLisenner((view, hasFocus) -> {

            if (hasFocus) {
                showFocusBackground();

            } else if (inputEditText.length() > 0){
                showFocusBackground();
            }// 失去焦点
            else {
                showNormalBackground();
            }
        });
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        inputEditText.addTextChangedListener(textWatcher);
    }


    /**
     * The drawable is loaded on first use and cached. It stays until a focus change or another
     * show call replaces it.
     */
    public void showErrorBackground() {
        if (errorBackground == null)
            errorBackground = getContext().getResources().getDrawable(R.drawable.input_error_bg);
        setBackground(errorBackground);
    }

    public int getMaxLengths() {
        return maxLength;
    }

    public String getText() {
        // Surrounding spaces are trimmed, so "  pw " returns "pw".
        return inputEditText.getText().toString().trim();
    }

    public void showFocusBackground() {
        if (focusBackground == null)
            focusBackground = getContext().getResources().getDrawable(R.drawable.input_focus_bg);
        setBackground(focusBackground);
    }


    public void showNormalBackground() {
        if (normalBackground == null)
            normalBackground = getContext().getResources().getDrawable(R.drawable.input_normal_bg);
        setBackground(normalBackground);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Object tag = v.getTag();
        // Matches the tag set in initViews, since the icon is created in code without an id.
        if ("eye".equals(tag)) {
            if (passwordVisible.get()) {
                eyeImageView.setImageResource(R.mipmap.common_icon_password_invisitable);
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordVisible.set(false);
            } else {
                eyeImageView.setImageResource(R.mipmap.common_icon_password_visitable);
                // Unmasking uses the visible-password variation rather than plain text.
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordVisible.set(true);
            }
            // Puts the cursor back at the end of the text after the input type changes.
            inputEditText.setSelection(inputEditText.length());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setClearEditorTextFocusListener(ClearEditText.ClearEditorFocusListener listener){
        inputEditText.setFocusListener(listener);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
        inputEditText.setOnEditorActionListener(listener);
    }

    public void setText(String text){
        inputEditText.setText(text);
    }

}
