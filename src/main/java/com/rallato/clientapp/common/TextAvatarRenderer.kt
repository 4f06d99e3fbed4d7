/*
 * Renders a square avatar bitmap, common_100 on a side, from at most the first four characters of
 * a string. It draws a rounded blue square, then the text filled with a vertical gradient from
 * white to translucent white, plus a hard shadow offset by common_2. One or two characters sit on
 * a single centred line; three or four split into two centred lines, with the first line's
 * gradient ending at the mid colour and the second starting from it. One Paint is reused across
 * calls, so each call must reset its shader and shadow first.
 */
package com.rallato.clientapp.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

/**
 * 文案首字符头像生成器
 */
class TextAvatarRenderer(context: Context, private val radius: Float) {
    /**
     * Created on first draw and then reused for every bitmap this instance makes.
     */
    private val paintLazy = lazy {
        Paint().apply {
            textAlign = Paint.Align.LEFT
            // 设置为抗锯齿，去除毛刺
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }
    private val paint: Paint
        get() = paintLazy.value
    private val resources = context.resources
    /**
     * Pixel side length used for the bitmap, the background rectangle and all centring arithmetic.
     */
    private val size = resources.getDimension(R.dimen.common_100)
    private val primaryColor = Color.parseColor("#427AFF")    // 蓝色背景
    private val shadowColor = Color.parseColor("#1C5FFF")
    private val gradientStartColor = Color.WHITE
    private val gradientMidColor = Color.parseColor("#D6FFFFFF")
    private val gradientEndColor = Color.parseColor("#abffffff")
    private val singleCharTextSize = resources.getDimension(R.dimen.common_50)    // 单个字符字号
    private val multiCharTextSize = resources.getDimension(R.dimen.common_30)    // 多个字符字号
    private val shadowOffset = resources.getDimension(R.dimen.common_2)    // 渐变阴影偏移
    private val secondLineOffset = resources.getDimension(R.dimen.common_12)    // 两行文字时第二行y偏移


    // 生成头像Bitmap, 取首字符最多四个
    fun createAvatarBitmap(text: String): Bitmap {
        // Length counts UTF-16 units, so a surrogate pair uses two of the four slots. An empty
        // string draws only the background because the when has no zero branch.
        val textCache = if (text.length > 4) text.substring(0, 4) else text
        val bitmap = Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Without this reset, the previous call's gradient and shadow would paint the blue
        // background.
        paint.shader = null
        paint.clearShadowLayer()
        // 蓝色背景
        paint.color = primaryColor
        canvas.drawRoundRect(
            0f, 0f,
            size,
            size,
            radius,
            radius,
            paint
        )
        // 设置字体大小
        paint.textSize = if (textCache.length > 1) multiCharTextSize else singleCharTextSize
        val fontMetrics = paint.fontMetrics
        val descent = fontMetrics.descent
        val ascent = fontMetrics.ascent
        // Ascent is negative, so this is the full line height. For example, an ascent of -40 and a
        // descent of 10 give 50.
        val textHeight = descent - ascent //字体高度
        // 填充
        paint.color = Color.BLACK
        // The shader set in each branch overrides the black colour set just above.
        when (textCache.length) {
            1 -> {
                paint.shader = LinearGradient(
                    0f, (size - textHeight) / 2,
                    0f, (size + textHeight) / 2,
                    gradientStartColor,
                    gradientEndColor,
                    Shader.TileMode.CLAMP
                )
                // 阴影
                paint.setShadowLayer(0f,shadowOffset, shadowOffset, shadowColor)
                val textWidth = paint.measureText(textCache)   //字体长度
                // The first term is multiplied by 0, so only horizontal centring by the measured
                // width remains.
                val x = 0 * (size - textHeight) / 2f + (size - textWidth) / 2f
                // Subtracting ascent moves from the top of the vertically centred box to the
                // baseline. With size 100, textHeight 50 and ascent -40, the top is 25 and the
                // baseline is 65.
                val y = (size - textHeight) / 2 - ascent
                canvas.drawText(textCache, x, y, paint)
            }
            2 -> {
                val textWidth = paint.measureText(textCache)   //字体长度
                // The gradient spans the centred line's box, from its top to its bottom.
                paint.shader = LinearGradient(
                    textWidth / 2, (size - textHeight) / 2,
                    textWidth / 2, (size + textHeight) / 2,
                    gradientStartColor,
                    gradientEndColor,
                    Shader.TileMode.CLAMP
                )
                // 阴影
                paint.setShadowLayer(0f, shadowOffset, shadowOffset, shadowColor)
                val x = (size - textWidth) / 2f
                val y = ((size - textHeight) / 2 - ascent)
                canvas.drawText(textCache, x, y, paint)
            }
            3 -> {
                // Three characters split into two on top and one below, each line centred by its
                // own width.
                val str1 = textCache.substring(0, 2)
                val str2 = textCache.substring(2, 3)
                val textWidth = paint.measureText(str1)
                val textWidth2 = paint.measureText(str2)
                paint.shader = LinearGradient(
                    textWidth / 2, (size - 2f * textHeight) / 2f,
                    textWidth / 2, size / 2f,
                    gradientStartColor,
                    gradientMidColor,
                    Shader.TileMode.CLAMP
                )
                paint.setShadowLayer(0f, shadowOffset, shadowOffset, shadowColor)
                // 第一行前两个字符
                val x = (size - textWidth) / 2f
                // The two-line block starts at (size - 2·textHeight)/2. With size 100, textHeight
                // 30 and ascent -24, the top is 20 and the first baseline is 44.
                val y = (size - 2f * textHeight) / 2f - ascent
                // 绘制第一行
                canvas.drawText(str1, x, y, paint)
                // 第二行
                paint.shader = LinearGradient(
                    textWidth / 2, y + secondLineOffset,
                    textWidth / 2, y + secondLineOffset + textHeight,
                    gradientMidColor,
                    gradientEndColor,
                    Shader.TileMode.CLAMP
                )
                val x2 = (size - textWidth2) / 2f
                // The second line's box starts secondLineOffset below the first baseline.
                // Continuing the example with an offset of 12, its baseline is 44 + 12 + 24 = 80.
                val y2 = y + secondLineOffset - ascent
                // 绘制第二行
                canvas.drawText(str2, x2, y2, paint)
            }
            4 -> {
                val str1 = textCache.substring(0, 2)
                val str2 = textCache.substring(2, 4)
                val textWidth = paint.measureText(str1)
                paint.shader = LinearGradient(
                    textWidth / 2, (size - 2f * textHeight) / 2f,
                    textWidth / 2, size / 2f,
                    gradientStartColor,
                    gradientMidColor,
                    Shader.TileMode.CLAMP
                )
                // 有颜色阴影
                paint.setShadowLayer(0f, shadowOffset, shadowOffset, shadowColor)
                val x = (size - textWidth) / 2f
                val y = (size - 2f * textHeight) / 2f - ascent
                // 绘制第一行
                canvas.drawText(str1, x, y, paint)
                // 第二行
                paint.shader = LinearGradient(
                    textWidth / 2, y + secondLineOffset,
                    textWidth / 2, y + secondLineOffset + textHeight,
                    gradientMidColor,
                    gradientEndColor,
                    Shader.TileMode.CLAMP
                )
                // The second pair is centred by its own width.
                val x2 = (size - paint.measureText(str2)) / 2f
                val y2 = y + secondLineOffset - ascent
                // 绘制第二行
                canvas.drawText(str2, x2, y2, paint)
            }
        }
        // A new bitmap is created on every call and handed to the caller.
        return bitmap
    }
}
