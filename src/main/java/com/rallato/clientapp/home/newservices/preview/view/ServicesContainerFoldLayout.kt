/*
 * Adds an extra text child and tap handling to the base top container. setupItemView, an override
 * of the base class, gives each item view a throttled click. That click passes the view's current
 * bean to the listener stored by setItemClickListener. The extra view is added to this layout
 * directly, so this class measures and places it itself, each time after the base class's own
 * pass.
 */
package com.rallato.clientapp.home.newservices.preview.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.util4.ClickGuard
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean
import com.rallato.clientapp.home.newservices.view.ServicesBaseTopContainerLayout
import com.rallato.clientapp.home.newservices.view.ServicesItemView
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * The user's first-screen apps at the top of the all-services page, with an "edit" entry beside
 * the title; a tap on an app reports its bean.
 */
class ServicesContainerFoldLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : ServicesBaseTopContainerLayout(context, attr, def) {

    /**
     * Null until setItemClickListener is called, so taps made before that do nothing.
     */
    private var itemClickListener: ((ServicesItemBean) -> Unit)? = null

    val editView: AppCompatTextView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setTextColor(Color.parseColor("#3981F4"))
        setTextSizePx(26.dpF)
        text = "编辑"
        // Added as a child while the property is initialised, so no separate addView call is
        // needed in an init block.
        this@ServicesContainerFoldLayout.addView(this)
    }

    fun setItemClickListener(listener: (ServicesItemBean) -> Unit) {
        itemClickListener = listener
    }

    override fun setupItemView(itemView: ServicesItemView) {
        itemView.setOnClickListener {
            // Taps that ClickGuard reports as throttled are dropped, so quick repeated taps do not
            // report the bean again.
            if (ClickGuard.isThrottled()) {
                return@setOnClickListener
            }
            // The bean is read at tap time, so a view that was given new data reports its current
            // item.
            itemClickListener?.invoke(itemView.getData())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measured after the base pass with the parent's specs, so it has a size before onLayout
        // places it.
        measureChild(editView, widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs after super.onLayout so that titleTv's position is already final. The edit entry is
        // then centred vertically on the title with a 24dp offset.
        editView.layoutCenterVertical2Target(24.dp, titleTv, true)
    }
}
