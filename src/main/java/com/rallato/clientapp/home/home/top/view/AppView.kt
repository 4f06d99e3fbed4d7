/*
 * Draws an app tile as one custom view: a square picture centred at the top, one or two centred
 * lines of bold text below it, and an optional corner label chosen by type. The constructor starts
 * a Glide load whose target callbacks store the result in picDrawable and trigger a redraw. The
 * constructor also splits the text into rows up front. onMeasure fills picBounds, which both
 * onDraw and onDrawForeground read, so it must run before drawing. Subclasses can override the row
 * texts, line count, text top and total height to change the layout.
 */
package com.rallato.clientapp.home.home.top.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.home.R
import app.dimension.DimensionUtils
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

abstract class AppView(
    context: Context,
    val config: AppViewConfig,
    val type: Int?
) : CustomView(context) {
    private val text = config.text
    /**
     * Config sizes are in dp and are converted to pixels once here. The pixel picSize is also used
     * in the image URL and as the Glide override size.
     */
    private val picSize = intDpToPx(config.picSize)
    private val textMarginTop = intDpToPx(config.textMarginTop)
    private val viewWidth = intDpToPx(config.viewWidth)
    private val textSize = intDpToFloatPx(config.textSize)
    private var picDrawable: Drawable? = null
    private val picBounds = Rect()
    /**
     * Built on first access by createTextPaint, which reads textSize and config.textColor from
     * this view.
     */
    private val textPaint by lazy { createTextPaint(this) }
    /**
     * Texts of up to five characters take one line and longer ones take two. This count drives
     * getTextBlockHeight and so the measured height.
     */
    private val textLine = if (text.length <= 5) 1 else 2
    /**
     * Only built when onDrawForeground first needs it, for type 2.
     */
    private val hotLabelDrawable by lazy { createHotLabelDrawable(context) }
    private val newLabelDrawable by lazy { createNewLabelDrawable(context) }

    private val firstRowText: String
    private val secondRowText: String


    init {
        var picUrl = config.imageUrl
        // Appends query parameters that ask for the image resized to picSize by picSize pixels, at
        // quality 75 and in webp format.
        picUrl = "$picUrl?x-oss-process=image/resize,w_$picSize,h_$picSize/quality,q_75/format,webp"
        Glide.with(this)
            .asDrawable()
            .load(picUrl)
            .apply(config.requestOptions)
            .override(picSize, picSize)
            .into(object : CustomViewTarget<AppView, Drawable>(this) {

                override fun onResourceCleared(placeholder: Drawable?) {
                    updatePicBitmap(this@AppView, null)
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    updatePicBitmap(this@AppView, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    updatePicBitmap(
                        this@AppView,
                        ContextCompat.getDrawable(context, R.drawable.ic_default_service)
                    )
                }
            })

        // Example: a 5-character text stays on one line, and a 7-character "ABCDEFG" becomes
        // "ABCD" and "EFG". A 10-character text keeps its first four characters, then the next
        // three plus "..".
        if (text.length <= 5) {
            firstRowText = text
            secondRowText = ""
        } else {
            if (text.length <= 8) {
                firstRowText = text.substring(0, 4)
                secondRowText = text.substring(4, text.length)
            } else {
                firstRowText = text.substring(0, 4)
                secondRowText = text.substring(4, 7) + ".."
            }
        }

    }

    /**
     * 获取首行文字
     */
    protected open fun getFirstRowText() = firstRowText


    /**
     * One line's height is the font's full top-to-bottom extent. It is used both for line spacing
     * and for the block height.
     */
    private fun getTextLineHeight(): Float {
        return textPaint.fontMetrics.run { bottom - top }
    }

    /**
     * invalidate schedules onDraw so that a newly loaded or cleared picture appears.
     */
    private fun setPicBitmap(value: Drawable?) {
        picDrawable = value
        invalidate()
    }

    /**
     * 获取第二行内容
     */
    protected open fun getSecondRowText() = secondRowText

    /**
     * 获取文字内容行数
     */
    protected open fun getTextLine() = textLine

    /**
     * 获取文字的上边距
     */
    protected fun getTextMarginTop() = textMarginTop


    /**
     * 获取文字，下边和top部的距离
     */
    protected fun getTextBlockHeight(): Float {
        return getTextLineHeight() * getTextLine()
    }

    /**
     * 获取总的高度
     */
    protected open fun getMeasureHeight(): Float {
        // The margin is counted twice, above and below the text. Example: picSize 100px, margin
        // 10px and a 20px line over two lines give 160px.
        return picSize + textMarginTop + textMarginTop + getTextBlockHeight()
    }

    /**
     * 获取文字距离top的间距
     */
    protected open fun getTextTop(): Int {
        return textMarginTop + picSize
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = picDrawable as? BitmapDrawable
        val bit1 = bitmap?.bitmap
        // Draws the picture unless it is a BitmapDrawable whose bitmap has been recycled. Other
        // drawables draw as they are, and a null picDrawable draws nothing through the safe calls.
        if (bitmap == null || bit1 == null || !bit1.isRecycled) {
            picDrawable?.bounds = picBounds
            picDrawable?.draw(canvas)
        }
        // The x position is the centre because the paint uses Align.CENTER.
        val centerWidth = measuredWidth / 2F
        val textTop = getTextTop()
        // The expression reduces to textTop minus fontMetrics.top, and since top is negative, the
        // first line's top lands at textTop. Example: textTop 110 and top -18 give a baseline of
        // 128.
        var baseLine = textTop + (textPaint.fontMetrics.run { bottom - top } - textPaint.fontMetrics.bottom)
        val line = getTextLine()
        if (line < 2) {
            // The one-line case draws the whole text rather than going through getFirstRowText.
            canvas.drawText(text, centerWidth, baseLine, textPaint)
        } else {
            canvas.drawText(getFirstRowText(), centerWidth, baseLine, textPaint)
            // The second row sits exactly one line height below the first.
            baseLine += getTextLineHeight()
            canvas.drawText(getSecondRowText(), centerWidth, baseLine, textPaint)
        }
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // 绘制热度图标
        val drawable = when (type) {
            // Type 2 picks the hot label and 1 the new label. Any other value, including null,
            // draws no label.
            2 -> hotLabelDrawable
            1 -> newLabelDrawable
            else -> null
        }
        if (drawable != null) {
            // The label's left edge sits 12dp right of the centre and its top lines up with the
            // picture's top. The label is 42 by 36 dp.
            val left = measuredWidth / 2 + intDpToPx(12)
            val top = picBounds.top
            drawable.setBounds(left, top, left + intDpToPx(42), top + intDpToPx(36))
            drawable.draw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This is the left offset that centres the picture in viewWidth. For example, viewWidth
        // 200px and picSize 100px give a left of 50. picBounds is only set here.
        val realPicWidth = (viewWidth - picSize) / 2
        picBounds.set(realPicWidth, 0, realPicWidth + picSize, picSize)
        // The height is a float in pixels and is rounded here. The width is already in pixels
        // and ignores the parent's measure specs.
        val measureHeight = DimensionUtils.toIntPx(getMeasureHeight())
        setMeasuredDimension(viewWidth, measureHeight)
    }

    companion object {


        /**
         * Lets the Glide target callbacks reach the private setter.
         */
        private fun updatePicBitmap(target: AppView, bitmap: Drawable?) {
            target.setPicBitmap(bitmap)
        }

        /**
         * 创建热度标签
         */
        private fun createHotLabelDrawable(context: Context): Drawable? {
            return ContextCompat.getDrawable(context, R.drawable.label_services_hot)
        }

        private fun createNewLabelDrawable(context: Context): Drawable? {
            return ContextCompat.getDrawable(context, R.drawable.label_services_new)
        }

        private fun createTextPaint(target: AppView): Paint {
            return Paint().apply {
                style = Paint.Style.FILL
                isAntiAlias = true
                color = target.config.textColor
                isFakeBoldText = true
                textAlign = Paint.Align.CENTER
                textSize = target.textSize
            }
        }

    }

    /**
     * Dimensions are in dp. By default the disk cache stores all image data and the text is a dark
     * grey.
     */
    data class AppViewConfig(
        val text: String,
        val imageUrl: String,
        val picSize: Int,
        val viewWidth: Int,
        val textMarginTop: Int,
        val textSize: Int,
        val requestOptions: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL),
        @ColorInt val textColor: Int = Color.parseColor("#3C3D51")
    )

}
