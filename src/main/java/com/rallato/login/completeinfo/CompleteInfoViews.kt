/*
 * Builds and styles the text inputs of the complete-info screen: a CompanyHintTextView and
 * ClearEditText fields. Both take their text size, text and hint colors, start/end padding and
 * rounded background from the same private helpers, so changing one helper restyles both kinds of
 * view. Sizes come from dimension resources, while the colors are fixed hex values.
 * createClearEditText runs applyInputStyle and then sets the hint, and applyInputStyle also sets
 * the field's layout params.
 */
package com.rallato.login.completeinfo

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.login.completeinfo.view.CompanyHintTextView
import com.rallato.newlogin.R

/**
 * Single line with an end ellipsis, and no layout params or margins are set here, unlike
 * applyInputStyle, so the parent decides its size.
 */
@SuppressLint("SetTextI18n")
fun createCompanyHint(context: Context) = CompanyHintTextView(context).apply {
    hint = "请输入您所在的企业全称"
    setHintTextColor(getHintColor())
    setTextColor(getTextColor())
    setTextSizePx(context.getTextSize())
    gravity = Gravity.START or Gravity.CENTER_VERTICAL
    maxLines = 1
    ellipsize = TextUtils.TruncateAt.END
    setPadding(context.getStartPadding(), 0, context.getEndPadding(), 0)
    background= context.createInputBackground()
}


/**
 * Returns a full-width ClearEditText whose height is getInputHeight, styled by applyInputStyle,
 * with the caller's hint.
 */
@Suppress("DEPRECATION")
fun createClearEditText(context: Context, hint: String) = ClearEditText(context).apply {
    applyInputStyle()
    this.hint = hint
}

/**
 * The top-level getInputHeight(context) compiles to the same JVM signature as this extension,
 * which is why that function is given a separate JvmName.
 */
fun Context.getInputHeight() =
    resources.getDimenPixelOffset(R.dimen.common_84)

private fun Context.getStartPadding() =
    resources.getDimenPixelOffset(R.dimen.common_32)

fun Context.getEndPadding() =
    resources.getDimenPixelOffset(R.dimen.common_26)

/**
 * Shared with the hint view so typed text and selected text look alike.
 */
fun getTextColor() = Color.parseColor("#292A2D")

@ColorInt
fun getHintColor() = Color.parseColor("#C8CDD4")

private fun Context.getTextSize() = resources.getDimenSize(R.dimen.common_28)

/**
 * Assigns new MarginLayoutParams, replacing any params the view already had, so the caller must
 * not rely on params set before this call.
 */
@Suppress("DEPRECATION")
fun ClearEditText.applyInputStyle() {
    // Used as both start and end margin; it is the same dimension as getStartPadding.
    val pading = resources.getDimenPixelOffset(R.dimen.common_32)
    layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getInputHeight()).apply {
        setMargins(pading, 0, pading, 0)
    }
    setTextSizePx(context.getTextSize())
    setTextColor(getTextColor())
    background = context.createInputBackground()

    imeOptions = 6 // IME_ACTION_DONE
    gravity = Gravity.START or Gravity.CENTER_VERTICAL
    setPadding(
        context.getStartPadding(), 0, context.getEndPadding(), 0
    )
    setHintTextColor(getHintColor())
    // The textCursorDrawable setter exists only from API 29 (Q), so older devices keep the default
    // cursor.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // If the drawable cannot be loaded, null is what gets assigned to the cursor.
        val drawable = ContextCompat.getDrawable(context, R.drawable.input)?.apply {
            // Bounds set the cursor's size: common_4 wide and common_32 tall.
            val width: Int = resources.getDimenPixelOffset(R.dimen.common_4)
            val height: Int = resources.getDimenPixelOffset(R.dimen.common_32)
            setBounds(
                0, 0, width, height
            )
        }
        textCursorDrawable = drawable

    }
    ellipsize = TextUtils.TruncateAt.END
    isSingleLine = true
}

private fun Context.createInputBackground() =
    Color.parseColor("#F3F5F8").solidRoundRect(resources.getDimenSize(R.dimen.common_16))

/** [Context.getInputHeight] with the context as argument. */
@JvmName("getInputHeightOf")
fun getInputHeight(context: Context) = context.getInputHeight()
