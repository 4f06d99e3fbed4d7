/*
 * A text view that shows a grey arrow icon on its right side from construction onward. Every
 * constructor chains to the three-argument one, which adds the icon right after the superclass
 * setup, so views built in code and views inflated from XML both get it.
 */
package com.rallato.clientapp.container.global.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.rallato.clientapp.search.R;

public class ArrowRightTextView extends AppCompatTextView {

    public ArrowRightTextView(@NonNull Context context) {
        this(context, null);
    }

    public ArrowRightTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowRightTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyArrowIcon(context);
    }

    private void applyArrowIcon(Context context){
        int arrowSize = context.getResources().getDimensionPixelSize(R.dimen.common_25);
        Drawable arrowIcon = context.getDrawable(R.drawable.icon_arrow_right);
        arrowIcon.setTint(context.getResources().getColor(R.color.common_b3b3b3));
        // setCompoundDrawables draws the icon at the bounds it is given, so without this square of
        // the dimension's size the arrow would have zero size and not appear.
        arrowIcon.setBounds(0, 0, arrowSize, arrowSize);
        setCompoundDrawables(null, null, arrowIcon, null);
    }
}
