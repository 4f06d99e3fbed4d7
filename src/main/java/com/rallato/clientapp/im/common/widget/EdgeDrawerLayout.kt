package com.rallato.clientapp.im.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import androidx.drawerlayout.widget.DrawerLayout
import com.rallato.clientapp.im.R

class EdgeDrawerLayout(context: Context, attrs: AttributeSet) : DrawerLayout(context, attrs) {

    // While the start drawer is hidden, only touches near the left edge may open it
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Touches right of the common_33 edge width are refused while the start drawer is hidden;
        // once it is visible, every touch reaches DrawerLayout so it can be dragged closed.
        return if (ev.x > resources.getDimension(R.dimen.common_33) && !isDrawerVisible(
                Gravity.START
            )
        )
            false
        else
            super.onTouchEvent(ev)
    }
}
