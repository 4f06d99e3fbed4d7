/*
 * Password field built from an inflated layout that holds a ClearEditText and an eye icon, set up
 * from XML attributes. Every constructor funnels into initAttributes, which reads the hint,
 * colours, text size, max length and initial visibility. bindViews then applies these to the field
 * and wires the eye icon to onClick. Tapping the eye flips passwordVisible and swaps both the icon
 * and the input type between masked and plain text.
 */
package com.rallato.clientapp.vendor;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.rallato.clientapp.commonres.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.concurrent.atomic.AtomicBoolean;

public class PasswordInputView extends LinearLayout implements View.OnClickListener {
    private ClearEditText inputEditText;
    private ImageView eyeImageView;
    private int maxLength;
    private String hintText;
    private int textColor,height,textSize,hintTextColor;
    /**
     * true means the text is shown in clear; the XML attribute can make the field start masked.
     */
    private AtomicBoolean passwordVisible = new AtomicBoolean(true);

    public PasswordInputView(Context context) {
        this(context,null);
    }

    public PasswordInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PasswordInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, AttributeSet set) {
        // The layout is inflated straight into this view, so input_et and eye_iv are found under
        // the returned root.
        View       inflate    = LayoutInflater.from(context).inflate(R.layout.layout_common_input_password_view, this);
        TypedArray attributes = context.obtainStyledAttributes(set, R.styleable.CommPasswordInputView);
        passwordVisible.set(attributes.getBoolean(R.styleable.CommPasswordInputView_password_input_visitable,true));
        // 0, the default, means no length limit; see the filter in bindViews.
        maxLength = attributes.getInteger(R.styleable.CommPasswordInputView_password_input_max_lengths,0);
        hintText = attributes.getString(R.styleable.CommPasswordInputView_password_input_hint_text);
        height = attributes.getInteger(R.styleable.CommPasswordInputView_password_input_height, context.getResources().getDimensionPixelSize(R.dimen.common_112));
        textColor = attributes.getColor(R.styleable.CommPasswordInputView_password_input_text_color, context.getResources().getColor(R.color.common_222));
        hintTextColor = attributes.getColor(R.styleable.CommPasswordInputView_password_input_text_hint_color, context.getResources().getColor(R.color.common_999));
        textSize = attributes.getDimensionPixelSize(R.styleable.CommPasswordInputView_password_input_text_size, context.getResources().getDimensionPixelSize(R.dimen.common_30));
        // Recycled before bindViews runs, so every value must already be copied into a field by
        // this point.
        attributes.recycle();
        bindViews(inflate);
    }

    private void bindViews(View view) {
        inputEditText = view.findViewById(R.id.input_et);
        eyeImageView = view.findViewById(R.id.eye_iv);
        inputEditText.setHint(hintText);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        inputEditText.setTextColor(textColor);
        inputEditText.setHintTextColor(hintTextColor);
        // A maxLength of 0 becomes Integer.MAX_VALUE, so 0 allows any length while 6 cuts input at
        // six characters.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength == 0?Integer.MAX_VALUE:maxLength)});
        eyeImageView.setImageResource(passwordVisible.get()?R.mipmap.common_icon_password_visitable:R.mipmap.common_icon_password_invisitable);
        // Only the masked case changes the input type here; the visible case keeps the type that
        // the layout declares.
        if (!passwordVisible.get()) {
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        eyeImageView.setOnClickListener(this);

    }

    public void setClearTextChangeListener(ClearEditText.TextChangeListener textChangeListener){
        inputEditText.setClearTextChangeLisener(textChangeListener);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Masking sets the password variation, and unmasking sets plain TYPE_CLASS_TEXT.
        if (id == R.id.eye_iv) {
            if (passwordVisible.get()) {
                eyeImageView.setImageResource(R.mipmap.common_icon_password_invisitable);
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordVisible.set(false);
            } else {
                eyeImageView.setImageResource(R.mipmap.common_icon_password_visitable);
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordVisible.set(true);
            }
            // Puts the cursor back at the end of the text after the input type changes.
            inputEditText.setSelection(inputEditText.length());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setText(String text){
        inputEditText.setText(text);
    }

    public String getText(){
        return inputEditText.getText().toString();
    }

    /**
     * Returns the raw attribute value, so 0 means unlimited rather than a limit of zero.
     */
    public int getMaxLenghts(){
        return maxLength;
    }
}
