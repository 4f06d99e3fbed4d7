/*
 * Wraps EditText children so that their hint is drawn by a separate right-aligned TextView placed
 * beneath the field. When an EditText is added, the hint text, hint colors, text size and padding
 * are copied into that TextView and the field's own hint is cleared. The copy stays visible only
 * while the field is empty.
 */
package com.rallato.clientapp.vendor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows an EditText's hint right-aligned in a separate TextView that hides while text is entered.
 */
public class RightCusorLayout extends FrameLayout {

    public RightCusorLayout(@NonNull Context context) {
        super(context);
    }

    public RightCusorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RightCusorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only EditText children get a copy. The created hint is a plain TextView, so adding it
        // re-enters this method without making another copy.
        if (child instanceof EditText) {
            final TextView hint = new TextView(getContext());
            LayoutParams resParams = new LayoutParams(params);
            resParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            hint.setLayoutParams(resParams);
            hint.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            hint.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), child.getPaddingBottom());
            hint.setText(((EditText) child).getHint());
            hint.setTextColor(((EditText) child).getHintTextColors());
            // getTextSize returns pixels, so the unit is set to pixels to match the field's size
            // exactly.
            hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((EditText) child).getTextSize());
            // The hint is added before the EditText itself, so it sits lower in the drawing order
            // and the field draws over it.
            addView(hint);
            ((EditText) child).setHint("");
            ((EditText) child).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    hint.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
                }
            });
            // Sets the starting state for text already in the field, because the watcher only
            // fires on later edits.
            hint.setVisibility(((EditText) child).getText().length() > 0 ? View.GONE : View.VISIBLE);
        }
        super.addView(child, index, params);
    }
}
