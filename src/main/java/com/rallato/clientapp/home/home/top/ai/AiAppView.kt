/*
 * Builds one AI app tile on top of AppView with fixed configuration values and its own text split.
 * Names of up to six characters use one row. Longer names are cut into a six-character first row
 * and a second row holding the rest, and getMeasureHeight adds the picture, the text margin and
 * the text block.
 */
package com.rallato.clientapp.home.home.top.ai

import android.content.Context
import android.graphics.Color
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.view.AppView

class AiAppView(
    context: Context,
    text: String,
    imageUrl: String,
    type: Int?
) : AppView(
    context = context,
    config = AppView.AppViewConfig(
        text,
        imageUrl,
        58,
        144,
        10,
        24,
        createImageOptions(context),
        Color.parseColor("#FF3C3D51")
    ),
    type = type
) {

    // 文字行数
    private val textLine2 = if (text.length <= 6) {
        1
    } else {
        2
    }

    private val firstRowText2: String
    private val secondRowText2: String

    init {
        if (text.length <= 6) {
            firstRowText2 = text
            secondRowText2 = ""
        } else if (text.length <= 12) {
            firstRowText2 = text.substring(0, 6)
            secondRowText2 = text.substring(6, text.length)
        } else {
            firstRowText2 = text.substring(0, 6)
            // Over twelve characters, the second row keeps only characters 6 to 10 and appends
            // "..", so a 14-character name shows 6 characters, then 5 plus the dots.
            secondRowText2 = text.substring(6, 11) + ".."
        }
    }

    var exposure = false

    /**
     * Keeps the full text even when the displayed rows are shortened.
     */
    val text: String = text

    override fun getTextLine(): Int = textLine2

    override fun getMeasureHeight(): Float {
        return intDpToPx(config.picSize) + getTextMarginTop() + getTextBlockHeight()
    }

    override fun getFirstRowText(): String = firstRowText2

    override fun getSecondRowText(): String = secondRowText2

    companion object {
        /**
         * Lives in the companion because it is called in the superclass constructor arguments,
         * where instance members cannot be used yet.
         */
        private fun createImageOptions(context: Context): RequestOptions {
            return RequestOptions()
                .transform(
                    CenterCrop(),
                    RoundedCorners(context.resources.getDimenPixelOffset(R.dimen.common_14))
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        }
    }
}
