/*
 * Draws up to four characters of text onto a rounded square bitmap and hands it to Compose as an
 * ImageBitmap. toImageBitmap unpacks a PortraitConfig and calls renderBitmap. renderBitmap fills
 * the background, then picks a layout by text length: one centred line for one or two characters,
 * and two centred lines for three or four. One Paint is shared by every stage and every call on
 * the instance, so each stage sets the shader, shadow, colour and text size it relies on.
 */
package avatar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlin.math.roundToInt

/**
 * 头像渲染器
 * 负责将文本转换为头像Bitmap
 */
class AvatarRenderer {

    // 颜色配置
    private val primaryColor = Color.parseColor("#427AFF")
    private val shadowColor = Color.parseColor("#1C5FFF")
    /**
     * The start and end colours bound the text gradient. The mid colour is used only by the
     * two-line layouts, where it ends the first line and starts the second.
     */
    private val gradientStartColor = Color.WHITE
    private val gradientMidColor = Color.parseColor("#D6FFFFFF")
    private val gradientEndColor = Color.parseColor("#abffffff")

    // 画笔缓存，避免重复创建
    private val paint: Paint by lazy { createPaint() }

    /**
     * Left alignment makes the x passed to drawText the left edge of the text, so every layout
     * centres text by subtracting its measured width from size.
     */
    private fun createPaint(): Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.LEFT
    }

    /**
     * 渲染头像Bitmap
     */
    private fun renderBitmap(
        text: String,
        radius: Float,
        size: Float,
        moreTextSize: Float,
        singleTextSize: Float,
        shadowY: Float,
        space: Float
    ): Bitmap {
        // Text longer than four UTF-16 units is cut to the first four, so a character outside the
        // basic plane counts as two.
        val validText = text.take(MAX_TEXT_LENGTH)
        val textLength = validText.length

        val bitmap = Bitmap.createBitmap(
            size.roundToInt(),
            size.roundToInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)

        // 绘制背景
        paint.shader = null
        // Shader and shadow are cleared first because the cached paint keeps them from the
        // previous call, and the background must be a flat fill.
        paint.clearShadowLayer()
        paint.color = primaryColor
        canvas.drawRoundRect(
            0f, 0f, size, size,
            radius, radius, paint
        )

        // 设置文本大小
        val actualTextSize = if (textLength > 1) moreTextSize else singleTextSize
        // Text size is set before fontMetrics is read, since the metrics depend on it.
        paint.textSize = actualTextSize

        // 测量文本高度
        val fontMetrics = paint.fontMetrics
        // Ascent is negative, so this is the full line height. For ascent -28 and descent 8 it is
        // 36.
        val textHeight = fontMetrics.descent - fontMetrics.ascent

        // 设置文本颜色为黑色
        paint.color = Color.BLACK

        // 根据文本长度创建渐变
        when (textLength) {
            // Only lengths 1 to 4 match, so empty text leaves just the background.
            1 -> {
                // 单个字符: 垂直渐变
                paint.shader = LinearGradient(
                    0f, (size - textHeight) / 2, 0f, (size + textHeight) / 2,
                    gradientStartColor, gradientEndColor,
                    Shader.TileMode.CLAMP
                )
                // A zero blur radius gives a sharp copy of the glyphs, offset by shadowY both
                // right and down.
                paint.setShadowLayer(0f, shadowY, shadowY, shadowColor)

                val textWidth = paint.measureText(validText)
                val x = (size - textWidth) / 2
                // Subtracting ascent turns the line's top into a baseline. With size 100, height
                // 36 and ascent -28, the top is 32 and y is 60.
                val y = (size - textHeight) / 2 - fontMetrics.ascent

                canvas.drawText(validText, x, y, paint)
            }

            // This is laid out like one character. The gradient's x ends are equal, so it stays
            // vertical and x does not change the colours.
            2 -> {
                // 2个字符: 垂直渐变
                val textWidth = paint.measureText(validText)
                // The gradient spans the centred line's box, from its top to its bottom.
                paint.shader = LinearGradient(
                    textWidth / 2, (size - textHeight) / 2, textWidth / 2, (size + textHeight) / 2,
                    gradientStartColor, gradientEndColor,
                    Shader.TileMode.CLAMP
                )
                paint.setShadowLayer(0f, shadowY, shadowY, shadowColor)

                val x = (size - textWidth) / 2
                val y = (size - textHeight) / 2 - fontMetrics.ascent

                canvas.drawText(validText, x, y, paint)
            }

            3 -> {
                // 3个字符: 第一行用gradientStart->gradientMid, 第二行用gradientMid->gradientEnd
                val line1 = validText.substring(0, 2)
                val line2 = validText.substring(2, 3)

                val line1Width = paint.measureText(line1)
                val line2Width = paint.measureText(line2)

                // The first gradient runs from the top of the two-line block down to the bitmap's
                // vertical middle.
                paint.shader = LinearGradient(
                    line1Width / 2, (size - textHeight * 2) / 2, line1Width / 2, size / 2,
                    gradientStartColor, gradientMidColor,
                    Shader.TileMode.CLAMP
                )
                paint.setShadowLayer(0f, shadowY, shadowY, shadowColor)

                // 绘制第一行
                val line1X = (size - line1Width) / 2
                // The block is taken as two line heights tall. With size 100, height 36 and ascent
                // -28, the top is 14 and the baseline is 42.
                val line1Y = (size - textHeight * 2) / 2 - fontMetrics.ascent
                canvas.drawText(line1, line1X, line1Y, paint)

                // 绘制第二行（使用第一行宽度的shader）
                paint.shader = LinearGradient(
                    line1Width / 2, line1Y + space, line1Width / 2, line1Y + space + textHeight,
                    gradientMidColor, gradientEndColor,
                    Shader.TileMode.CLAMP
                )
                val line2X = (size - line2Width) / 2
                // The second line's top sits space below the first baseline, which matches where
                // its gradient starts. With baseline 42 and space 12, its baseline is 82.
                val line2Y = line1Y + space - fontMetrics.ascent
                canvas.drawText(line2, line2X, line2Y, paint)
            }

            // This uses the same layout as three characters, split two and two.
            4 -> {
                // 4个字符: 第一行用gradientStart->gradientMid, 第二行用gradientMid->gradientEnd
                val line1 = validText.substring(0, 2)
                val line2 = validText.substring(2, 4)

                val line1Width = paint.measureText(line1)

                paint.shader = LinearGradient(
                    line1Width / 2, (size - textHeight * 2) / 2, line1Width / 2, size / 2,
                    gradientStartColor, gradientMidColor,
                    Shader.TileMode.CLAMP
                )
                paint.setShadowLayer(0f, shadowY, shadowY, shadowColor)

                // 绘制第一行
                val line1X = (size - line1Width) / 2
                val line1Y = (size - textHeight * 2) / 2 - fontMetrics.ascent
                canvas.drawText(line1, line1X, line1Y, paint)

                // 绘制第二行（使用相同宽度的shader）
                paint.shader = LinearGradient(
                    line1Width / 2, line1Y + space, line1Width / 2, line1Y + space + textHeight,
                    gradientMidColor, gradientEndColor,
                    Shader.TileMode.CLAMP
                )
                // The second line is centred using its own measured width.
                val line2X = (size - paint.measureText(line2)) / 2
                val line2Y = line1Y + space - fontMetrics.ascent
                canvas.drawText(line2, line2X, line2Y, paint)
            }
        }

        return bitmap
    }

    /**
     * 转换为 ImageBitmap
     */
    fun toImageBitmap(text: String, radius: Float, config: PortraitConfig): ImageBitmap {
        // siz serves as both width and height, rounded to whole pixels for the bitmap.
        val bitmap = renderBitmap(
            text, radius,
            config.siz,
            config.moreTextSize,
            config.singleTextSize,
            config.shadowY,
            config.space
        )
        return bitmap.asImageBitmap()
    }

    companion object {
        private const val MAX_TEXT_LENGTH = 4
    }
}
