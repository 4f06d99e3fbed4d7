package com.rallato.clientapp.search.bridge.policyhome.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * The policy tab's "筛选" button: blue while a tab's filter panel is open (selected style), grey
 * otherwise.
 */
class PolicyFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var selectedStyle = false

    init {
        text = "筛选"
        gravity = Gravity.CENTER
        setUnselectedStyle()
    }

    fun setSelectedStyle() {
        selectedStyle = true
        setTextColor(Color.parseColor("#3981F4"))
    }

    fun setUnselectedStyle() {
        selectedStyle = false
        setTextColor(Color.parseColor("#292A2D"))
    }

    fun isSelectedStyle(): Boolean = selectedStyle
}
