package com.rallato.clientapp.common

import android.content.res.Resources
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.Dimension

//<editor-fold desc="TextView扩展">
/**
 * 取消文字下划线
 */
fun TextView.removeUnderline() {
    paint.isUnderlineText = false
}

/**
 * 添加文字下划线
 */
fun TextView.addUnderline() {
    paint.isUnderlineText = true
}


/**
 * 文字设置粗体
 */
fun TextView.setBoldText() {
    paint.isFakeBoldText = true
}

/**
 * 文字取消粗体
 */
fun TextView.removeBoldText() {
    paint.isFakeBoldText = false
}

//</editor-fold>


//<editor-fold desc="DrawableUtils">

/**
 * 描边矩形
 *
 * @param strokeColor 描边颜色
 * @param strokeWidth 描边宽
 * @param radius 圆角半径 (0 = 矩形, Integer.MAX_VALUE = 圆, radius>0 = 圆角矩形)
 */
fun strokeRoundRect(
    @ColorInt strokeColor: Int,
    @Dimension strokeWidth: Int = 0,
    @Dimension radius: Float = 0f
): GradientDrawable {
    // With strokeWidth 0 by default, no visible stroke is drawn unless a width is passed.
    return GradientDrawable().apply {
        setStroke(strokeWidth, strokeColor)
        cornerRadius = radius
    }
}

/**
 * 填充描边矩形
 *
 * @param strokeColor 描边颜色
 * @param strokeWidth 描边宽
 * @param fillColor 填充颜色
 * @param radius 圆角半径 (0 = 矩形, Integer.MAX_VALUE = 圆, radius>0 = 圆角矩形)
 */
fun strokeFilledRoundRect(
    @ColorInt strokeColor: Int,
    @Dimension strokeWidth: Int,
    @ColorInt fillColor: Int,
    @Dimension radius: Float
): GradientDrawable {
    return GradientDrawable().apply {
        setStroke(strokeWidth, strokeColor)
        setColor(fillColor)
        cornerRadius = radius
    }
}

/**
 * 填充-描边矩形-带圆角
 *
 * @param strokeColor    描边颜色
 * @param strokeWidth    描边宽
 * @param fillColor      填充颜色
 * @param ltRadius       左上圆角半径
 * @param rtRadius       右上圆角半径
 * @param lbRadius       左下圆角半径
 * @param rbRadius       右下圆角半径
 */
fun strokeFilledCornersRect(
    @ColorInt strokeColor: Int,
    @Dimension strokeWidth: Int = 0,
    @ColorInt fillColor: Int = 0,
    @Dimension ltRadius: Float = 0f,
    @Dimension rtRadius: Float = 0f,
    @Dimension lbRadius: Float = 0f,
    @Dimension rbRadius: Float = 0f
): GradientDrawable {
    return GradientDrawable().apply {
        setStroke(strokeWidth, strokeColor)
        setColor(fillColor)
        // GradientDrawable takes x and y radius pairs clockwise from top left, so the bottom-right
        // pair comes before bottom-left.
        cornerRadii = floatArrayOf(
            ltRadius,
            ltRadius,
            rtRadius,
            rtRadius,
            rbRadius,
            rbRadius,
            lbRadius,
            lbRadius
        )
    }

}

/**
 * A rectangle filled with [color] whose top corners and bottom-left corner are rounded, as the
 * video cards' labels draw it; the bottom-right corner stays square.
 */
fun cornersRoundRect(
    @ColorInt color: Int,
    @Dimension topLeftRadius: Float,
    @Dimension topRightRadius: Float,
    @Dimension bottomLeftRadius: Float
): GradientDrawable = strokeFilledCornersRect(color, 0, color, topLeftRadius, topRightRadius, bottomLeftRadius)

/**
 * A single radius applies to all four corners of the gradient.
 */
fun gradientRoundRect(
    colors: IntArray,
    orientation: GradientDrawable.Orientation,
    @Dimension radius: Float
): GradientDrawable {
    return GradientDrawable(orientation, colors).apply {
        cornerRadius = radius
    }
}

fun gradientCornersRect(
    colors: IntArray,
    orientation: GradientDrawable.Orientation,
    @Dimension ltRadius: Float = 0f,
    @Dimension rtRadius: Float = 0f,
    @Dimension lbRadius: Float = 0f,
    @Dimension rbRadius: Float = 0f
): GradientDrawable {
    return GradientDrawable(orientation, colors).apply {
        // Same clockwise order as the other corner helpers: top left, top right, bottom right,
        // bottom left.
        cornerRadii = floatArrayOf(
            ltRadius,
            ltRadius,
            rtRadius,
            rtRadius,
            rbRadius,
            rbRadius,
            lbRadius,
            lbRadius
        )
    }
}

/**
 * 带阴影的Drawable
 *
 * @param blur 阴影范围                  [0-MAX_VALUE]，0: 无效
 * @param dx 阴影偏移X                   [MIN_VALUE - MAX_VALUE]，-: 向左, +: 向右
 * @param dy 阴影偏移Y                   [MIN_VALUE - MAX_VALUE]，-: 向上, +: 向下
 * @param fillColor 阴影图形界面         [MIN_VALUE - MAX_VALUE]
 * @param shadowColor 阴影颜色          [MIN_VALUE - MAX_VALUE]
 * @param radius 阴影图形圆角
 */
fun createShadow(
    @Dimension blur: Float,
    @Dimension dx: Float = 0f,
    @Dimension dy: Float = 0f,
    @ColorInt fillColor: Int = Color.WHITE,
    @ColorInt shadowColor: Int = Color.parseColor("#1A2130B6"),
    @Dimension radius: Float = 0f
): ShadowRoundRectDrawable {
    // Default shadow colour is a translucent blue over a white fill.
    return ShadowRoundRectDrawable(
        blur,
        dx,
        dy,
        fillColor,
        shadowColor,
        radius
    )
}

/**
 * 填充矩形
 *
 * @param radius 圆角半径 (0 = 矩形, Integer.MAX_VALUE = 圆, radius>0 = 圆角矩形)
 */
fun solidRoundRect(@ColorInt color: Int, @Dimension radius: Float): GradientDrawable {
    return GradientDrawable().apply {
        cornerRadius = radius
        setColor(color)
    }
}

/**
 * 填充矩形-带圆角
 *
 * @param color 填充颜色
 * @param ltRadius 左上圆角半径
 * @param rtRadius 右上圆角半径
 * @param lbRadius 左下圆角半径
 * @param rbRadius 右下圆角半径
 */
fun solidCornersRect(
    @ColorInt color: Int,
    @Dimension ltRadius: Float = 0f,
    @Dimension rtRadius: Float = 0f,
    @Dimension lbRadius: Float = 0f,
    @Dimension rbRadius: Float = 0f
): GradientDrawable {
    return GradientDrawable().apply {
        // Pairs are in clockwise order, so rbRadius sits before lbRadius, unlike the parameter
        // order.
        cornerRadii = floatArrayOf(
            ltRadius,
            ltRadius,
            rtRadius,
            rtRadius,
            rbRadius,
            rbRadius,
            lbRadius,
            lbRadius
        )
        setColor(color)
    }
}

//</editor-fold>


//<editor-fold desc="View扩展">
fun View.setPaddingSymmetric(horizontal: Int = 0, vertical: Int = 0) {
    // Left equals right and top equals bottom; e.g. (8, 4) gives padding 8, 4, 8, 4.
    setPadding(horizontal, vertical, horizontal, vertical)
}

fun Resources.getDimenPixelOffset(@DimenRes res: Int): Int {
    return getDimensionPixelOffset(res)
}

fun Resources.getDimenSize(@DimenRes res: Int): Float {
    return getDimension(res)
}



/**
 * Builds an AT_MOST spec even though the name says unspecified, so the size still caps
 * measurement.
 */
fun makeUnspecifiedSpec(spec: Int): Int {
    return View.MeasureSpec.makeMeasureSpec(spec, View.MeasureSpec.AT_MOST)
}

fun makeExactSpec(spec: Int): Int {
    return View.MeasureSpec.makeMeasureSpec(spec, View.MeasureSpec.EXACTLY)
}

/** [makeExactSpec] in the receiver form many layouts use: `size.makeExactSpec()`. */
@JvmName("makeExactSpecOf")
fun Int.makeExactSpec(): Int = makeExactSpec(this)

/**
 * Drops the mode bits and returns only the size part of the spec.
 */
fun getMeasureSize(spec: Int): Int {
    return View.MeasureSpec.getSize(spec)
}

/** [getMeasureSize] in the receiver form many layouts use: `widthMeasureSpec.getMeasureSize()`. */
@JvmName("getMeasureSizeOf")
fun Int.getMeasureSize(): Int = getMeasureSize(this)

/**
 * Both branches use a hardware layer; only the paint's filter differs, so turning grey off leaves
 * a plain hardware layer.
 */
fun View.setGrayscale(isMounted: Boolean) {
    val paint = Paint()
    if (isMounted) {
        val matrix = ColorMatrix()
        // Saturation 0 maps every colour to grey.
        matrix.setSaturation(0F)
        val filter = ColorMatrixColorFilter(matrix)
        paint.colorFilter = filter
        this.setLayerType(View.LAYER_TYPE_HARDWARE, paint) // 开启灰色
    } else {
        this.setLayerType(View.LAYER_TYPE_HARDWARE, paint)  // 关闭灰色
    }
}
//</editor-fold>

/** [solidRoundRect] with the colour as receiver: `color.solidRoundRect(radius)`. */
@JvmName("solidRoundRectOf")
fun @receiver:ColorInt Int.solidRoundRect(@Dimension radius: Float): GradientDrawable = solidRoundRect(this, radius)

/** [makeUnspecifiedSpec] with the size as receiver. */
@JvmName("makeUnspecifiedSpecOf")
fun Int.makeUnspecifiedSpec(): Int = makeUnspecifiedSpec(this)

/** [Resources.getDimenPixelOffset] with the resources as first argument. */
@JvmName("getDimenPixelOffsetOf")
fun getDimenPixelOffset(resources: Resources, @DimenRes res: Int): Int = resources.getDimenPixelOffset(res)

/** [Resources.getDimenSize] with the resources as first argument. */
@JvmName("getDimenSizeOf")
fun getDimenSize(resources: Resources, @DimenRes res: Int): Float = resources.getDimenSize(res)

/** [TextView.setBoldText] with the view as argument. */
@JvmName("setBoldTextOf")
fun setBoldText(textView: TextView) = textView.setBoldText()

/** [TextView.removeBoldText] with the view as argument. */
@JvmName("removeBoldTextOf")
fun removeBoldText(textView: TextView) = textView.removeBoldText()

/** A plain filled rectangle of [color]. */
fun createGradientDrawable(@ColorInt color: Int): GradientDrawable = GradientDrawable().apply {
    setColor(color)
}
