package com.rallato.clientapp.vendor.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Corner radius in px that the view is clipped to; 0 turns the clipping off.
 */
var View.roundRadius: Float
    get() = (outlineProvider as? RoundRectOutlineProvider)?.radius ?: 0f
    set(value) {
        outlineProvider = RoundRectOutlineProvider(value)
        clipToOutline = value > 0f
    }

private class RoundRectOutlineProvider(val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
