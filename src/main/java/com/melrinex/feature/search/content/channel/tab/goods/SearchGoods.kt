/*
 * Represents one goods hit in search results, keeping the raw fields from serialization and
 * deriving display text from them. The unit and price strings are computed lazily on first read
 * and cached in their backing fields. highLight() fills the three lateinit AnnotatedStrings, so it
 * must run before they are read, or Kotlin throws UninitializedPropertyAccessException.
 * viewBuilder hands the whole bean to SearchGoodView for rendering.
 */
package com.melrinex.feature.search.content.channel.tab.goods

import com.melrinex.lib.view.fromLongCached

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import builder.BuildContext
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.lib.view.highlightMarks
import format.unitSuffix
import format.SearchGoodView
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import pricing.PriceFormatter

@Serializable
class SearchGoods(
    val cusGroupId: String? = null,
    val goodsId: String? = null,
    val goodsName: String? = null,
    val images: String? = null,
    val price: Double = 0.0,
    val priceType: Int = 1,
    val servicePoints: String? = null,
    val shopDetailUrl: String? = null,
    val storeName: String? = null,
) : SearchContentBean() {

    /**
     * Excluded from serialization; the suffix is derived from price once, but if unitSuffix yields
     * null it is recomputed on every read.
     */
    @Transient
    var unit: String? = null
        private set
        get() {
            if (field == null) {
                field = price.unitSuffix()
            }
            return field
        }

    /**
     * Cached only when non-empty, so a null or empty formatter result is retried on each access.
     */
    @Transient
    var priceDes: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = PriceFormatter.format(price)
            }
            return field
        }
        private set

    @Transient
    lateinit var title: AnnotatedString

    @Transient
    lateinit var des: AnnotatedString

    @Transient
    lateinit var goodsPriceText: AnnotatedString

    /**
     * Calls the superclass step first, then builds the highlighted texts from marks; a null
     * goodsName or servicePoints becomes an empty string rather than failing.
     */
    override fun highLight() {
        super.highLight()
        title = goodsName.orEmpty().highlightMarks(marks)
        des = servicePoints.orEmpty().highlightMarks(marks)
        goodsPriceText = getGoodsPriceText(priceDes.orEmpty())
    }

    /**
     * priceType picks the layout: 3 or 4 give "¥" + bold price + optional unit + a small
     * recoloured "起" suffix; 2 ignores price and shows only the negotiable text; anything else,
     * including the default 1, gives "¥" + bold price + optional unit.
     */
    private fun getGoodsPriceText(price: String): AnnotatedString {
        return when (priceType) {
            4, 3 -> buildAnnotatedString {
                val bigSize = 35.992f.sp
                val middleSize = 31.9.sp
                append("¥")
                withStyle(style = SpanStyle(fontSize = bigSize, fontWeight = FontWeight.Bold)) {
                    append(price)
                }
                // Skips the unit span when unit is null or empty, so no empty styled run is added.
                if (unit.orEmpty().isNotEmpty()) {
                    withStyle(style = SpanStyle(fontSize = middleSize)) {
                        append(unit)
                    }
                }
                val smallSize = 27.9994f.sp
                withStyle(
                    style = SpanStyle(
                        fontSize = smallSize,
                        color = 0xFFB3B3B3.fromLongCached(),
                    )
                ) {
                    append("起")
                }
            }

            2 ->
                //价格面议
                buildAnnotatedString {
                    val bigSize = 29.92.sp
                    withStyle(
                        style = SpanStyle(
                            fontSize = bigSize,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append("价格面议")
                    }
                }

            else -> buildAnnotatedString {
                val bigSize = 35.992.sp
                val middleSize = 31.9.sp
                append("¥")
                withStyle(style = SpanStyle(fontSize = bigSize, fontWeight = FontWeight.Bold)) {
                    append(price)
                }
                if (unit.orEmpty().isNotEmpty()) {
                    withStyle(style = SpanStyle(fontSize = middleSize)) {
                        append(unit)
                    }
                }
            }
        }
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // Passes this bean itself, so the view reads the fields prepared above.
        SearchGoodView(modifier,this)
    }

}
