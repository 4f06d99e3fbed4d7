/*
 * A text view that works as an expand/collapse toggle. Each click flips the expanded flag, swaps
 * the trailing arrow icon to match and reports the new state through onStateChangeCallBack. It
 * starts collapsed, with a rounded light background and fixed padding. Calling expand or collapse
 * directly updates the flag and the icon but never fires the callback.
 */
package com.rallato.clientapp.container.webold.select

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.solidRoundRect

class EnterpriseFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Either icon can be null if the drawable can't be loaded, in which case no arrow is drawn.
     */
    private val upIcon: Drawable?
    private val downIcon: Drawable?
    private val iconSize = resources.getDimenPixelOffset(R.dimen.common_28)
    private var expanded = false
    var onStateChangeCallBack: ((isExpend: Boolean) -> Unit)? = null

    init {
        // Bounds are set here because setCompoundDrawables uses each drawable's existing bounds,
        // giving an iconSize square.
        upIcon = ContextCompat.getDrawable(context, R.drawable.arrow_up)?.apply {
            setTint(Color.parseColor("#63656A"))
            setBounds(0, 0, iconSize, iconSize)
        }
        downIcon = ContextCompat.getDrawable(context, R.drawable.arrow_down)?.apply {
            setTint(Color.parseColor("#63656A"))
            setBounds(0, 0, iconSize, iconSize)
        }

        compoundDrawablePadding = resources.getDimenPixelOffset(R.dimen.common_4)
        // Horizontal padding uses common_20 and vertical padding uses common_10.
        resources.getDimenPixelOffset(R.dimen.common_20).run {
            val v = resources.getDimenPixelOffset(R.dimen.common_10)
            setPadding(this, v, this, v)
        }
        background = solidRoundRect(Color.parseColor("#F8F9FA"),
            resources.getDimenSize(R.dimen.common_12))
        // Sets the initial down arrow and the false flag before any click.
        collapse()

        setOnClickListener(::onViewClicked)
    }

    private fun onViewClicked(v: View) {
        when (expanded) {
            false -> expand()
            true -> collapse()
        }
        // Runs after the toggle, so it receives the new state. For example, a click on a collapsed
        // view expands it and passes true.
        onStateChangeCallBack?.invoke(expanded)
    }

    fun collapse() {
        expanded = false
        setCompoundDrawables(null, null, downIcon, null)
    }

    fun expand() {
        expanded = true
        setCompoundDrawables(null, null, upIcon, null)
    }
}
