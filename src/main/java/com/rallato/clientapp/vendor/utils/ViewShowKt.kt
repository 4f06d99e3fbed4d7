package com.rallato.clientapp.vendor.utils

import android.view.View
import android.widget.EditText
import android.widget.TextView

// The view helpers that the callers name in several ways: show a view or take it out of the
// layout (GONE), and set a text size that is already in pixels.

fun View.setVisibleOrGone(visible: Boolean) = setVisible(visible)

fun View.visibleOrGone(visible: Boolean) = setVisible(visible)

fun View.visibleIf(visible: Boolean) = setVisible(visible)

fun View.setVisibleIf(visible: Boolean) = setVisible(visible)

fun View.visible(visible: Boolean) = setVisible(visible)

fun View.show(visible: Boolean) = setVisible(visible)

fun View.setShown(visible: Boolean) = setVisible(visible)

fun View.showOrHide(visible: Boolean) = setVisible(visible)

fun View.setVisibleState(visible: Boolean) = setVisible(visible)

fun View.setWebViewVisible(visible: Boolean) = setVisible(visible)

fun View.visibilityWithGone(visible: Boolean) = setVisible(visible)

/** GONE when [hidden], else VISIBLE. */
fun View.setHidden(hidden: Boolean) = setVisible(!hidden)

fun View.showView() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.setGone() = gone()

/** Sets the visibility on the next frame, after the current layout pass. */
fun View.setVisibleDelayed(visible: Boolean) {
    post { setVisible(visible) }
}

/** The text typed into this field, trimmed. */
fun EditText.getInputText(): String = text?.toString()?.trim() ?: ""

/** The text size in pixels. */
var TextView.textSizePx: Float
    get() = textSize
    set(value) = setTextSizePx(value)

fun TextView.adjustTextSize(px: Float) = setTextSizePx(px)

fun TextView.applyTextSize(px: Float) = setTextSizePx(px)

fun TextView.setTextSizeAuto(px: Float) = setTextSizePx(px)

fun TextView.setTextSizeCompat(px: Float) = setTextSizePx(px)

fun TextView.setTextSizeFloat(px: Float) = setTextSizePx(px)

fun TextView.setTextSizeInPx(px: Float) = setTextSizePx(px)

fun TextView.setTextSizeSp(px: Float) = setTextSizePx(px)

fun TextView.setViewTextSize(px: Float) = setTextSizePx(px)

fun TextView.textSize(px: Float) = setTextSizePx(px)

fun TextView.setDpTextSize(px: Float) = setTextSizePx(px)

fun TextView.setTextSizeDimen(px: Int) = setTextSizePx(px.toFloat())

@JvmName("setTextSizeExt")
fun TextView.setTextSize(px: Float) = setTextSizePx(px)

fun setSize(view: TextView, px: Float) = view.setTextSizePx(px)

@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

@JvmName("setVisibleOrGoneOf")
fun setVisibleOrGone(view: View, visible: Boolean) = view.setVisible(visible)
