package com.rallato.clientapp.widget.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.rallato.clientapp.common.solidRoundRect

/**
 * One row of small labels (a policy's grade and type names): one tag per text, in order; labels
 * that do not fit are cut off at the row's end.
 */
class SimpleMoreLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
    }

    /**
     * Called with the index of the label tapped (the policy file card opens that body's page). Set
     * before setData; without it the labels take no taps and the row under them gets them.
     */
    var onSimpleMoreItemClickListener: ((Int) -> Unit)? = null

    fun setData(labels: List<String>) {
        removeAllViews()
        val dp = resources.displayMetrics.density
        labels.forEachIndexed { index, text ->
            addView(TextView(context).apply {
                this.text = text
                onSimpleMoreItemClickListener?.let { listener -> setOnClickListener { listener(index) } }
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                setTextColor(Color.parseColor("#3981F4"))
                gravity = Gravity.CENTER
                maxLines = 1
                setPadding((6 * dp).toInt(), (2 * dp).toInt(), (6 * dp).toInt(), (2 * dp).toInt())
                background = solidRoundRect(Color.parseColor("#EEF5FB"), 2 * dp)
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginEnd = (4 * dp).toInt()
            })
        }
        visibility = if (labels.isEmpty()) GONE else VISIBLE
    }
}
