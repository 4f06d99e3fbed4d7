/*
 * Draws text into new ARGB_8888 bitmaps, using one Paint per call that is reused for background
 * and text. createGradientPortrait fills a config-sized rounded rectangle and draws at most four
 * characters on it. One or two characters go on one centered line; three or four are split into a
 * two-character first line and a second line. Each line is filled by a vertical LinearGradient.
 * createTextBadge instead sizes the bitmap to the measured text plus padding and draws the text in
 * a solid color.
 */
package app.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import com.rallato.clientapp.widget.view.PortraitConfigBean

class PortraitBitmapFactory {

    fun createGradientPortrait(
        configBean: PortraitConfigBean,
        textStr: String
    ): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.LEFT

        var newTextStr = textStr
        // Characters after the fourth are dropped. Length counts UTF-16 units, so a surrogate pair
        // uses two of the four.
        if (textStr.length > 4) {
            newTextStr = textStr.substring(0, 4)
        }

        // toInt truncates the config sizes, so a width of 120.7 gives a 120-pixel bitmap.
        // Bitmap.createBitmap throws if either size comes out as zero or less.
        val bitmap = Bitmap.createBitmap(
            configBean.widthSize.toInt(),
            configBean.heightSize.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)

        // 画背景颜色
        paint.shader = null
        paint.clearShadowLayer()
        paint.color = configBean.bgColor

        canvas.drawRoundRect(
            0f, 0f, configBean.widthSize, configBean.heightSize,
            configBean.radius, configBean.radius, paint
        )

        // An empty string takes singleTextSize and matches no branch of the when below, so only
        // the background is drawn.
        if (newTextStr.length > 1) {
            paint.textSize = configBean.moreTextSize
        } else {
            paint.textSize = configBean.singleTextSize
        }

        val fm = paint.fontMetrics
        // Ascent is negative, so with ascent -30 and descent 8 the line box is 38 pixels tall.
        val fontHeight = fm.descent - fm.ascent
        // While a shader is set, the shader supplies the fill colors; black only gives the paint
        // full alpha.
        paint.color = Color.BLACK
        when (newTextStr.length) {
            1 -> {
                //如果长度是1 则设置渐变色居中显示
                val text = newTextStr
                val textWidth = paint.measureText(text)
                //设置渐变
                val gradient = LinearGradient(
                    0f, (configBean.heightSize - fontHeight) / 2,
                    0f, (configBean.heightSize + fontHeight) / 2,
                    configBean.startColor, configBean.endColor, Shader.TileMode.CLAMP
                )
                // The gradient runs from the top to the bottom of the line box, with the same x at
                // both ends, so it is purely vertical. CLAMP holds the end colors beyond that
                // range.
                paint.shader = gradient
                //设置阴影
                paint.setShadowLayer(0f, configBean.shadowY, configBean.shadowY, configBean.shaderColor)
                // x is (width - textWidth) / 2 and the baseline is top - ascent, where top =
                // (height - fontHeight) / 2. With height 100, fontHeight 38 and ascent -30, top is
                // 31 and the baseline is 61, so the box spans 31 to 69.
                canvas.drawText(
                    text,
                    (configBean.widthSize - textWidth) / 2,
                    (configBean.heightSize - fontHeight) / 2 - fm.ascent,
                    paint
                )
            }
            2 -> {
                //如果长度是2 则设置渐变色居中显示
                val text = newTextStr
                val textWidth = paint.measureText(text)
                //设置渐变
                val gradient = LinearGradient(
                    textWidth / 2, (configBean.heightSize - fontHeight) / 2,
                    textWidth / 2, (configBean.heightSize + fontHeight) / 2,
                    configBean.startColor, configBean.endColor, Shader.TileMode.CLAMP
                )
                paint.shader = gradient
                //设置阴影
                paint.setShadowLayer(0f, configBean.shadowY, configBean.shadowY, configBean.shaderColor)
                canvas.drawText(
                    text,
                    (configBean.widthSize - textWidth) / 2,
                    (configBean.heightSize - fontHeight) / 2 - fm.ascent,
                    paint
                )
            }
            // The two lines are centered as a block of height 2 * fontHeight. verticalSpace sits
            // between the lines but is not counted in that centering. The first line shades
            // startColor to middleColor, and the second line shades middleColor to endColor.
            3 -> {
                //如果长度是3 则前两个字一行 第三个字一行 居中显示
                val text1 = newTextStr.substring(0, 2)
                val text2 = newTextStr.substring(2, 3)
                val text1Width = paint.measureText(text1)
                val text2Width = paint.measureText(text2)
                //设置渐变
                val gradient = LinearGradient(
                    text1Width / 2, (configBean.heightSize - fontHeight * 2) / 2,
                    text1Width / 2, (configBean.heightSize - fontHeight * 2) / 2 + fontHeight,
                    configBean.startColor, configBean.middleColor, Shader.TileMode.CLAMP
                )
                paint.shader = gradient
                //设置阴影
                paint.setShadowLayer(0f, configBean.shadowY, configBean.shadowY, configBean.shaderColor)
                canvas.drawText(
                    text1,
                    (configBean.widthSize - text1Width) / 2,
                    (configBean.heightSize - fontHeight * 2) / 2 - fm.ascent,
                    paint
                )

                // 渐变色
                val gradient1 = LinearGradient(
                    text1Width / 2, (configBean.heightSize - fontHeight * 2) / 2 - fm.ascent + configBean.verticalSpace,
                    text1Width / 2, (configBean.heightSize - fontHeight * 2) / 2 - fm.ascent + configBean.verticalSpace + fontHeight,
                    configBean.middleColor, configBean.endColor, Shader.TileMode.CLAMP
                )
                paint.shader = gradient1
                // The second baseline is the first baseline plus verticalSpace plus one ascent.
                // With height 100, fontHeight 38, ascent -30 and verticalSpace 4: top is 12, the
                // first baseline is 42 and the second is 76. The second line's top, 46, is exactly
                // where gradient1 starts.
                canvas.drawText(
                    text2,
                    (configBean.widthSize - text2Width) / 2,
                    (configBean.heightSize - fontHeight * 2) / 2 - fm.ascent + configBean.verticalSpace - fm.ascent,
                    paint
                )
            }
            // Uses the same layout as three characters, with two characters on each line; each
            // line is centered by its own measured width.
            4 -> {
                //如果长度是4 则两个字一行
                val text1 = newTextStr.substring(0, 2)
                val text2 = newTextStr.substring(2, 4)
                val text1Width = paint.measureText(text1)
                val text2Width = paint.measureText(text2)

                //设置渐变
                val gradient = LinearGradient(
                    text1Width / 2, (configBean.heightSize - fontHeight * 2) / 2,
                    text1Width / 2, (configBean.heightSize - fontHeight * 2) / 2 + fontHeight,
                    configBean.startColor, configBean.middleColor, Shader.TileMode.CLAMP
                )
                paint.shader = gradient
                //设置阴影
                paint.setShadowLayer(0f, configBean.shadowY, configBean.shadowY, configBean.shaderColor)
                canvas.drawText(
                    text1,
                    (configBean.widthSize - text1Width) / 2,
                    (configBean.heightSize - fontHeight * 2) / 2 - fm.ascent,
                    paint
                )

                // 渐变色
                val gradient1 = LinearGradient(
                    text1Width / 2, (configBean.heightSize - fontHeight * 2) / 2 - fm.ascent + configBean.verticalSpace,
                    text1Width / 2, (configBean.heightSize - fontHeight * 2) / 2 - fm.ascent + configBean.verticalSpace + fontHeight,
                    configBean.middleColor, configBean.endColor, Shader.TileMode.CLAMP
                )
                paint.shader = gradient1
                canvas.drawText(
                    text2,
                    (configBean.widthSize - text2Width) / 2,
                    (configBean.heightSize - fontHeight * 2) / 2 - fm.ascent + configBean.verticalSpace - fm.ascent,
                    paint
                )
            }
        }

        return bitmap

    }

    /**
     * The text is neither truncated nor wrapped and always uses singleTextSize. The bitmap grows
     * with the text rather than following the config size.
     */
    fun createTextBadge(
        configBean: PortraitConfigBean,
        textStr: String,
    ): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.LEFT

        paint.textSize = configBean.singleTextSize;
        //获得输入的文本内容的宽度
        val textWidth = paint.measureText(textStr)
        //获得文本的测量
        val fontMetrics = paint.fontMetrics
        //获得文本高度
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        // For example, textWidth 50.6 and paddingHorizontal 8 give 66.6, which is truncated to 66
        // pixels below. Empty text with zero padding gives a zero width, which createBitmap
        // rejects.
        val bitmapWidth = textWidth + configBean.paddingHorizontal * 2
        val bitmapHeight = textHeight + configBean.paddingVertical * 2
        //创建一张空白图片
        val bitmap =
            Bitmap.createBitmap(
                bitmapWidth.toInt(),
                bitmapHeight.toInt(),
                Bitmap.Config.ARGB_8888
            )
        //创建一张画布
        val canvas = Canvas(bitmap)

        // 画背景圆角矩形
        paint.shader = null
        paint.clearShadowLayer()
        paint.color = configBean.bgColor
        canvas.drawRoundRect(
            0f, 0f, bitmapWidth, bitmapHeight,
            configBean.radius, configBean.radius, paint
        );
        // The text gets a plain textColor fill, since this paint has no shader.
        paint.color = configBean.textColor
        // With x = paddingHorizontal and the baseline at paddingVertical - ascent, the top of the
        // line box sits exactly paddingVertical below the bitmap's top edge.
        canvas.drawText(
            textStr,
            configBean.paddingHorizontal,
            configBean.paddingVertical - fontMetrics.ascent,
            paint
        )

        return bitmap
    }

}
