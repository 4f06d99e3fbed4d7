/*
 * Shared view helpers for the services screens. They tag views with a name, turn dimension
 * resources or DensityAdapter values into pixel sizes, and build ready-made pieces: a shadowed
 * background, a hidden back-to-top button and a 0-to-1 animator that starts itself. Both
 * confirmation dialogs pass their title and body through createStyledText and send DialogUtils
 * button presses to the caller's callbacks according to which side was pressed. Nothing here keeps
 * state, and every property getter re-reads its resource or re-parses its color each time it is
 * read.
 */
package home.services.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.rallato.clientapp.common.ShadowRoundRectDrawable
import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.home.R

import app.dialog2.BaseDialog
import app.dialog2.DialogUtils


import app.util4.DensityAdapter
import kotlin.math.roundToInt

/**
 * Reads the name that setServicesTagName stored under R.id.services_tag_name. If no name was set,
 * the null tag fails the String cast and throws, so setServicesTagName must run first.
 */
fun View.getServicesTagName(): String {
    return getTag(R.id.services_tag_name) as String
}

fun View.setServicesTagName(name: String) {
    setTag(R.id.services_tag_name, name)
}

/**
 * Each getter converts its dimension resource to whole pixels on every access. Properties with
 * different suffixes, such as commonDimen16 through commonDimen16D, read the same resource and so
 * return equal values.
 */
val Context.commonDimen8: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_8)

val Context.commonDimen12: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_12)

val Context.commonDimen12B: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_12)

val Context.commonDimen16D: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_16)

val Context.commonDimen16: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_16)

val Context.commonDimen16A: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_16)

val Context.commonDimen16B: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_16)

val Context.commonDimen16C: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_16)

val Context.commonDimen19: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_19)

val Context.commonDimen20A: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_20)

val Context.commonDimen20B: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_20)

val Context.commonDimen20C: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_20)

val Context.commonDimen20D: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_20)

val Context.commonDimen24: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_24)

val Context.commonDimen24B: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_24)

val Context.commonDimen24C: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_24)

val Context.commonDimen30: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_30)

val Context.commonDimen36: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_36)

val Context.commonDimen42: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_42)

val Context.commonDimen50: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_50)

val Context.commonDimen60: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_60)

val Context.commonDimen68: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_68)

val Context.commonDimen68B: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_68)

val Context.commonDimen92: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_92)

val Context.commonDimen120: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_120)

val Context.commonDimen120B: Int
    get() = resources.getDimenPixelOffset(R.dimen.common_120)

/**
 * Passes the fixed value through DensityAdapter.ptToPx and rounds the Float result to the nearest
 * Int.
 */
val Context.dpSize42: Int
    get() = DensityAdapter.ptToPx(this, 42f).roundToInt()

val Context.dpSize121: Int
    get() = DensityAdapter.ptToPx(this, 121f).roundToInt()

val Context.dpSize124: Int
    get() = DensityAdapter.ptToPx(this, 124f).roundToInt()

val Context.dpSize186: Int
    get() = DensityAdapter.ptToPx(this, 186f).roundToInt()

/**
 * The color is parsed again on each read, and because the string has no alpha part it is fully
 * opaque.
 */
val backgroundColor: Int
    get() = Color.parseColor("#F8F9FA")

fun Context.createShadowBackground(): ShadowRoundRectDrawable {
    return createShadow(
        resources.getDimenSize(R.dimen.common_24),
        0f,
        0f,
        -1,
        Color.parseColor("#0A434B59")
    )
}

// Gap between items so that itemCount items of fixed width fill the row.
fun Context.getItemSpacing(
    parentWidth: Int,
    totalMarginHorizontal: Int,
    itemCount: Int
): Int {
    // Example: with parentWidth 1000, totalMarginHorizontal 40, commonDimen120 at 200 and
    // itemCount 4, (1000 - 40 - 800) / 3 gives 53, because Int division drops the remainder.
    // itemCount must be at least 2, since 1 divides by zero, and the result turns negative when
    // the items are wider than the space left.
    return (parentWidth - totalMarginHorizontal - commonDimen120 * itemCount) / (itemCount - 1)
}

fun Context.createBackToTopButton(): AppCompatImageView {
    return AppCompatImageView(this).apply {
        // The end and bottom margins only take effect if the parent that receives this view
        // honours MarginLayoutParams.
        val params = ViewGroup.MarginLayoutParams(
            resources.getDimenPixelOffset(R.dimen.common_112),
            resources.getDimenPixelOffset(R.dimen.common_120)
        ).apply {
            marginEnd = resources.getDimenPixelOffset(R.dimen.common_16)
            bottomMargin = resources.getDimenPixelOffset(R.dimen.common_214)
        }
        layoutParams = params
        // The button starts hidden, and the caller decides when to show it.
        visibility = View.GONE
        setImageResource(R.drawable.icon_back_to_top)
    }
}

/**
 * Builds an animator and starts it at once; its value runs from 0 to 1 over duration milliseconds,
 * which defaults to 500. update receives each frame's value, onStart runs once at the start and
 * end runs when the animation ends, and the caller can cancel through the returned animator.
 */
fun createValueAnimator(
    duration: Long = 500,
    onStart: (() -> Unit)? = null,
    end: () -> Unit,
    update: (value: Float) -> Unit
): ValueAnimator {
    return ValueAnimator.ofFloat(0f, 1f).apply {
        this.duration = duration
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onStart?.invoke()
            }

            override fun onAnimationEnd(animation: Animator) {
                end.invoke()
            }

            // Cancelling is followed by onAnimationEnd, so end runs exactly once there whether the
            // animation finishes or is cancelled.
            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        addUpdateListener {
            update(it.animatedValue as Float)
        }
        start()
    }
}

/**
 * Only the right button calls saveCallback, and any other button type does nothing here.
 */
fun Context.showSuggestPositionDialog(saveCallback: () -> Unit) {
    DialogUtils.showTwoButtonWithContent(
        this,
        createStyledText("提示", Color.parseColor("#292A2D"), true),
        createStyledText(
            "空缺的应用位置，系统将自动推荐。",
            Color.parseColor("#63656A"),
            false
        ),
        "我再选选",
        "确认",
        { type, _ ->
            if (type == BaseDialog.DialogButtonType.RIGHT) {
                saveCallback()
            }
        }
    )
}

fun Context.showUnsavedChangesDialog(
    cancel: () -> Unit,
    saveCallback: () -> Unit
) {
    DialogUtils.showTwoButtonWithContent(
        this,
        createStyledText("提示", Color.parseColor("#292A2D"), true),
        createStyledText(
            "编辑的内容还未保存，是否需要保存生效?",
            Color.parseColor("#63656A"),
            false
        ),
        "取消",
        "保存",
        { type, _ ->
            if (type == BaseDialog.DialogButtonType.LEFT) {
                // The left button calls cancel and the right button calls saveCallback; any other
                // button type calls neither.
                cancel()
            } else if (type == BaseDialog.DialogButtonType.RIGHT) {
                saveCallback()
            }
        }
    )
}

/**
 * The builder starts empty, so every span covers the whole text from index 0 to its length, and
 * the bold branch adds a StyleSpan on top of the color span. The builder is copied into an
 * immutable SpannedString before it is returned.
 */
private fun createStyledText(text: String, color: Int, isBold: Boolean): SpannedString {
    val sb = SpannableStringBuilder()
    if (isBold) {
        val boldSpan = StyleSpan(Typeface.BOLD)
        val boldStart = sb.length
        val colorSpan = ForegroundColorSpan(color)
        val colorStart = sb.length
        sb.append(text)
        sb.setSpan(
            colorSpan,
            colorStart,
            sb.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        sb.setSpan(
            boldSpan,
            boldStart,
            sb.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    } else {
        val colorSpan = ForegroundColorSpan(color)
        val start = sb.length
        sb.append(text)
        sb.setSpan(
            colorSpan,
            start,
            sb.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    return SpannedString(sb)
}
