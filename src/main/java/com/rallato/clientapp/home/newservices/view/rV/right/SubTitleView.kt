/*
 * Styles a text view once in its init block, with text size and vertical padding converted from pt
 * through DensityAdapter. setTitle sets the text.
 */
package com.rallato.clientapp.home.newservices.view.rV.right

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.util4.DensityAdapter
import kotlin.math.roundToInt

/**
 * Sub-group title row of the right-hand services list: the group name in a smaller grey line.
 */
class SubTitleView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : AppCompatTextView(context, attr, def) {

    init {
        setTextColor(Color.parseColor("#63656A"))
        // COMPLEX_UNIT_PX is used because ptToPx already returns pixels; the default unit would
        // scale them again as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityAdapter.ptToPx(context, 26f))
        // Rounded to whole pixels for setPadding. The same value goes above and below, with no
        // horizontal padding.
        val vertical = DensityAdapter.ptToPx(context, 16f).roundToInt()
        setPadding(0, vertical, 0, vertical)
    }

    fun setTitle(title: String) {
        text = title
    }
}
