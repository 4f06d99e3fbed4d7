/*
 * Builds a fixed-height white title bar in code from a back icon, a bold centered title and a menu
 * text. Each child is created and added to this layout in its field initializer, so declaration
 * order sets child order, and later children draw over earlier ones. onMeasure sizes every child
 * and gives the bar titleHeight, and onLayout then places them through layoutAt. Callers fill in
 * the content afterwards with setTitleAndBack and setMenu.
 */
package com.rallato.client.identification.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.vendor.utils.setTextSizePx

class CommonTitleView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, def: Int = 0)
    : CustomLayout(context, attr, def) {

    /**
     * Serves as the bar's measured height, as every child's height and as the back button's width.
     */
    val titleHeight = dpToPx(98)

    /**
     * With a 98 dp square and 28 dp on each side, the arrow image gets 42 dp; the same value is
     * the menu text's x offset in onLayout.
     */
    private val iconPadding = dpToPx(28)

    private val backButton = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(titleHeight, titleHeight)
        setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        setImageResource(R.mipmap.common_back_arrow_black)
        addView(this)
    }
    
    /**
     * Spans the full width so Gravity.CENTER centers the title on the whole bar, not in the gap
     * between the buttons.
     */
    private val titleText = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(36))
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight)
        gravity = Gravity.CENTER
        setBoldText(this)
        addView(this)
    }

    private val menuText = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(32))
        setTextColor(ContextCompat.getColor(context, R.color.common_478FF7))
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titleHeight)
        gravity = Gravity.CENTER_VERTICAL
        addView(this)
    }

    init {
        setBackgroundColor(Color.WHITE)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        backButton.layoutAt(0, 0)
        titleText.layoutAt(0, 0)
        menuText.layoutAt(iconPadding, 0, true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Height ignores heightMeasureSpec and is always titleHeight; width comes from the width
        // spec.
        setMeasuredDimension(
            widthMeasureSpec.getMeasureSize(),
            titleHeight
        )
    }

    fun setTitleAndBack(title: String, icon: Int, clickBack: View.OnClickListener) {
        titleText.text = title
        backButton.setImageResource(icon)
        backButton.setOnClickListener(clickBack)
    }

    /**
     * Until this is called the menu text has no text and no click listener.
     */
    fun setMenu(menu: String, clickMenu: View.OnClickListener) {
        menuText.text = menu
        menuText.setOnClickListener(clickMenu)
    }
    
}
