/*
 * Makes a padded, centered text chip whose look depends on the enabled state. An enabled chip
 * shows grey text on a pale background. A disabled chip shows blue bold text on a light blue
 * background, so disabling the view is what marks it as highlighted.
 */
package com.rallato.clientapp.search.bridge.policyhome.filter.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

@SuppressLint("AppCompatCustomView")
internal class ItemView(context: Context) : AppCompatTextView(context) {

    init {
        // StateListDrawable uses the first state set that matches, and these two sets cover every
        // case: not enabled gets the light blue fill and enabled gets the grey one.
        background = StateListDrawable().apply {
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                solidRoundRect(
                    color = Color.parseColor("#EFF4FD"),
                    radius = resources.getDimenSize(R.dimen.common_14)
                )
            )
            addState(
                intArrayOf(android.R.attr.state_enabled),
                solidRoundRect(
                    color = Color.parseColor("#F8F9FA"),
                    radius = resources.getDimenSize(R.dimen.common_14)
                )
            )
        }

        setPadding(
            resources.getDimenPixelOffset(R.dimen.common_20),
            resources.getDimenPixelOffset(R.dimen.common_14),
            resources.getDimenPixelOffset(R.dimen.common_20),
            resources.getDimenPixelOffset(R.dimen.common_14))
        gravity = Gravity.CENTER
        // Colors pair with the state sets in order, so enabled maps to grey text and disabled maps
        // to blue.
        setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(
                    Color.parseColor("#63656A"),
                    Color.parseColor("#3981F4")
                )
            )
        )
        setTextSizePx(resources.getDimenSize(R.dimen.common_26))
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Bolds the text whenever the view is disabled, to match the blue look. init never calls
        // setEnabled, so a new enabled chip starts at normal weight.
        paint.isFakeBoldText = !isEnabled
    }

}
